package app.core.common;

/** Receives the feature flags of the member; every flag is non-null. */
public interface FeatureFlagsListener {
    void onFeatureFlagsLoaded(Boolean isFundTransferEnabled, Boolean isBankToPrepaidWalletEnabled, Boolean isPrepaidWalletToBankEnabled,
                              Boolean isBbpsEnabled, Boolean isAllowDmt, Boolean isAllowAeps);
}
