/*
 * Gson model of a hair dye: its name, image, style menu and a hexColor string. The color getters
 * parse hexColor as base-16 RGB and split it into bytes. getStyleMenu translates the stored Korean
 * menu name into an English label. isSelected has no @SerializedName and is changed through
 * setSelected.
 */
package com.dorvenor.hairfitglobal.data;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class Dye {

    @SerializedName("idx")
    private int idx;
    @SerializedName("name")
    private String dyeName;
    @SerializedName("imgUrl")
    private String image;
    @SerializedName("styleMenu")
    private String styleMenu;

    @SerializedName("hexColor")
    private String hexColor;
    @SerializedName("regTime")
    private String registerTime;
    @SerializedName("modTime")
    private String modificationTime;

    boolean isSelected = false;

    /**
     * Example: "FF8800" parses to 0xFF8800, so blue is 0x00 = 0, green is (>>8)&0xff = 0x88 = 136,
     * and red is (>>16)&0xff = 255. A leading "#" or a null hexColor makes parseInt throw
     * NumberFormatException. An eight-digit value above 7FFFFFFF overflows int and also throws.
     */
    public int getColorBlue() {
        return (Integer.parseInt(getHexColor(), 16) & 0x0000ff);
    }

    public int getColorGreen() {
        return (Integer.parseInt(getHexColor(), 16) >> 8) & 0x000000ff;
    }

    public int getColorRed() {
        return (Integer.parseInt(getHexColor(), 16) >> 16) & 0x000000ff;
    }

    public String getDyeName() {
        return dyeName;
    }

    public String getHexColor() {
        return hexColor;
    }

    public int getIdx() {
        return idx;
    }

    public String getImage() {
        return image;
    }

    public String getModTime() {
        return modificationTime;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public String getStyleMenu() {

        // Korean style menu names mapped to their English labels
        Map<String, String> styleMenuLabels = new HashMap<String, String>() {
            {
                put("브라운", "Brown");
                put("레드/오렌지", "Red/Orange");
                put("애쉬", "Ash");
                put("핑크/바이올렛", "Pink/Violet");
                put("블루", "Blue");
                put("블론드", "Blond");
            }
        };

        // A value outside the six keys returns null from the map, the same as a null styleMenu.
        // Callers therefore get one of the six English labels or null.
        if(styleMenu != null) {
            return styleMenuLabels.get(styleMenu);
        } else {
            return styleMenu;
        }

    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
