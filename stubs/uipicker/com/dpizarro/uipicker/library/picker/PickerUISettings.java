// Stand-in for the UIPicker library (picker widget, not served here): how a PickerUI behaves.
package com.dpizarro.uipicker.library.picker;

import java.util.ArrayList;
import java.util.List;

public class PickerUISettings {
    private final List<String> items;
    private final boolean autoDismiss;
    private final boolean itemsClickables;
    private final boolean useBlur;

    private PickerUISettings(Builder builder) {
        items = builder.items;
        autoDismiss = builder.autoDismiss;
        itemsClickables = builder.itemsClickables;
        useBlur = builder.useBlur;
    }

    public List<String> getItems() {
        return items;
    }

    /** Whether the picker hides itself after an item is clicked. */
    public boolean isAutoDismiss() {
        return autoDismiss;
    }

    /** Whether a click on an item is reported to the item click listener. */
    public boolean isItemsClickables() {
        return itemsClickables;
    }

    /** Whether the background is blurred (this stand-in draws no blur). */
    public boolean isUseBlur() {
        return useBlur;
    }

    public static class Builder {
        private List<String> items = new ArrayList<String>();
        private boolean autoDismiss = true;
        private boolean itemsClickables = true;
        private boolean useBlur = true;

        public Builder withItems(List<String> items) {
            this.items = items;
            return this;
        }

        public Builder withAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder withItemsClickables(boolean itemsClickables) {
            this.itemsClickables = itemsClickables;
            return this;
        }

        public Builder withUseBlur(boolean useBlur) {
            this.useBlur = useBlur;
            return this;
        }

        public PickerUISettings build() {
            return new PickerUISettings(this);
        }
    }
}
