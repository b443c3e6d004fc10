package profile.listeners;

public class ImageErrorOkListener implements e.r.a.c_2.a {
    public ImageErrorOkListener(ProfileUpdateResponseListener listener) {
    }

    /**
     * The dialog passed in must be an e.r.a.c_2, or the cast throws.
     */
    @Override
    public void a(e.r.a.g.a _dialogAlert, int which) {
        ((e.r.a.c_2)_dialogAlert).a();
    }
}
