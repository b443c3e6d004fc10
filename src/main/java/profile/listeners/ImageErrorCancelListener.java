package profile.listeners;

public class ImageErrorCancelListener implements e.r.a.c_2.a {
    public ImageErrorCancelListener(ProfileUpdateResponseListener listener) {
    }

    /**
     * The dialog passed in must be an e.r.a.c_2, or the cast throws.
     */
    @Override
    public void a(e.r.a.g.a dialogAlert, int which) {
        ((e.r.a.c_2) dialogAlert).a();
    }
}
