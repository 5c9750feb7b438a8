// Stand-in for util.SkuDetails of the Google Play in-app billing helper. Only package util makes one.
package util;

public class SkuDetails {

    final String sku, title, type, price, description;

    SkuDetails(String sku, String title, String type, String price, String description) {
        this.sku = sku;
        this.title = title;
        this.type = type;
        this.price = price;
        this.description = description;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }
}
