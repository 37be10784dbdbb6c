/*
 * Builds the fb_content string with Gson's tree model, adding one JSON object per item in list
 * order.
 */
package app.checkout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.jalrivik.basic.rest.domain.FacebookProductItem;

import java.util.List;

public class FacebookContentFormatter {
    /**
     * The fb_content value: a JSON array of {"id", "quantity", "item_price"} objects.
     */
    public static String format(List<FacebookProductItem> items) {
        JsonArray content = new JsonArray();
        for (FacebookProductItem item : items) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", item.getId());
            entry.addProperty("quantity", item.getQuantity());
            entry.addProperty("item_price", item.getItemPrice());
            content.add(entry);
        }
        // An empty list gives "[]".
        return content.toString();
    }
}
