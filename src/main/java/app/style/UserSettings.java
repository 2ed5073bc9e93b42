/*
 * Holds process-wide user settings in memory: the enabled and overlay flags plus gender and hair
 * type strings, reached through getInstance.
 */
package app.style;

import android.text.TextUtils;

public class UserSettings {

    /**
     * Public and non-final, so it can be read or replaced directly without getInstance.
     */
    public static UserSettings instance;

    boolean enabled = true;
    boolean overlayEnabled = true;

    String hairType = "F";
    String gender = "F";

    public static UserSettings getInstance() {
        if (instance == null) {
            instance = new UserSettings();
        }

        return instance;
    }

    public String getGender() {
        return gender;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isOverlayEnabled() {
        return overlayEnabled;
    }

    /**
     * Any gender other than exactly "M", including null, counts as female; the default is "F".
     */
    public boolean isFemale() {
        return !TextUtils.equals(gender, "M");
    }

    /**
     * Restores only the two flags; gender and hairType keep their values.
     */
    public void reset() {
        enabled = true;
        overlayEnabled = true;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    public void setOverlayEnabled(boolean enable) {
        overlayEnabled = enable;
    }

    public void setHairType(String type) {
        hairType = type;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

}
