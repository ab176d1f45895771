/*
 * Fixed set of place categories, each pairing a numeric index with an icon drawable and a name
 * string resource; getCategory maps a stored index back to its constant.
 */
package com.bralator.app;

import com.bralator.R;

public enum Category {

    VIEW(0, R.drawable.ic_view, R.string.view), 
    FOOD(1, R.drawable.ic_food, R.string.food), 
    SHOPPING(2, R.drawable.ic_shopping, R.string.shopping), 
    PLASTIC(3, R.drawable.ic_plastic, R.string.plastic), 
    KOREAN(4, R.drawable.ic_korean, R.string.korean), 
    ENTERTAINMENT(5, R.drawable.ic_entertainment, R.string.entertainment), 
    PREMIERE(6, R.drawable.ic_premiere, R.string.premiere);

    private int index;
    private int icon;
    private int text;

    private Category(int index, int icon, int text) {
	this.index = index;
	this.icon = icon;
	this.text = text;
    }

    public int getIcon() {
	return icon;
    }

    public int getText() {
	return text;
    }

    public int getIndex() {
	return index;
    }

    /**
     * Linear search on the index field rather than the ordinal; an unknown index such as 7 or -1
     * returns null, so callers must check.
     */
    public static Category getCategory(int index) {
        Category[] categorys = Category.values();
        for (Category c : categorys) {
            if (c.index == index) {
                return c;
            }
        }
	return null;
    }

}
