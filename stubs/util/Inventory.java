// Stand-in for util.Inventory of the Google Play in-app billing helper. Empty: nothing is owned.
// The maps are package-private so that only code in package util (tests) can fill them.
package util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    final Map<String, SkuDetails> detalhes = new HashMap<>();
    final Map<String, Purchase> compras = new HashMap<>();

    public boolean hasDetails(String sku) {
        return detalhes.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return detalhes.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return compras.containsKey(sku);
    }
}
