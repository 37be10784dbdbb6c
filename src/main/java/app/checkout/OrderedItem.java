/*
 * Name/value pair with an integer sort order; its natural ordering sorts ascending by sortOrder.
 */
package app.checkout;

public class OrderedItem implements Comparable<OrderedItem> {
    private String name;
    private String value;
    private int sortOrder;

    @Override
    public int compareTo(OrderedItem orderedItem) {
        // Difference of the two orders: negative when this item comes first, for example 2 against
        // 5 gives -3.
        return sortOrder - orderedItem.getSortOrder();
    }

    public String getName() {
        return this.name;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public String getValue() {
        return this.value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
