// Stand-in for util.Purchase of the Google Play in-app billing helper. Only package util makes one.
package util;

public class Purchase {

    final String sku, developerPayload;

    Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
