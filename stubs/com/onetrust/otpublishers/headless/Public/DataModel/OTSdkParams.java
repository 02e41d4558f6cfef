/* Stand-in for the OneTrust SDK's initialisation parameters and their builder. */
package com.onetrust.otpublishers.headless.Public.DataModel;

public class OTSdkParams {
    private final String countryCode;
    private final String regionCode;
    private final String apiVersion;
    private final String bannerHeightRatio;

    private OTSdkParams(SdkParamsBuilder builder) {
        this.countryCode = builder.countryCode;
        this.regionCode = builder.regionCode;
        this.apiVersion = builder.apiVersion;
        this.bannerHeightRatio = builder.bannerHeightRatio;
    }

    public String getOTCountryCode() {
        return countryCode;
    }

    public String getOTRegionCode() {
        return regionCode;
    }

    public String getAPIVersion() {
        return apiVersion;
    }

    public String getOtBannerHeightRatio() {
        return bannerHeightRatio;
    }

    /**
     * This builder stores the four strings as given, with no checks; the real OneTrust builder
     * also takes further settings, such as UX and profile-sync parameters.
     */
    public static class SdkParamsBuilder {
        private String countryCode;
        private String regionCode;
        private String apiVersion;
        private String bannerHeightRatio;

        private SdkParamsBuilder() {
        }

        public static SdkParamsBuilder newInstance() {
            return new SdkParamsBuilder();
        }

        public SdkParamsBuilder setOTCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public SdkParamsBuilder setOTRegionCode(String regionCode) {
            this.regionCode = regionCode;
            return this;
        }

        public SdkParamsBuilder setAPIVersion(String apiVersion) {
            this.apiVersion = apiVersion;
            return this;
        }

        public SdkParamsBuilder setOtBannerHeightRatio(String bannerHeightRatio) {
            this.bannerHeightRatio = bannerHeightRatio;
            return this;
        }

        public OTSdkParams build() {
            return new OTSdkParams(this);
        }
    }
}
