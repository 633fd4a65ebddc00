// Stand-in for the billing client's purchase parameters (stubs/, see README).
package yeer.billingclientOverwrite;

import com.android.billingclient.api.SkuDetails;

public class BillingFlowParams {
    private SkuDetails skuDetails;
    private String developerPayload;

    public static Builder newBuilder() {
        return new Builder();
    }

    public SkuDetails getSkuDetails() { return skuDetails; }
    public String getDeveloperPayload() { return developerPayload; }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            params.developerPayload = developerPayload;
            return this;
        }

        /**
         * Gives back the builder's one object, so later setter calls still change it; the library
         * builds a new object on each build.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
