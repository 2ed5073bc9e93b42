/*
 * Enumerates five hair mask kinds, from None through the Upper variants to All.
 */
package app.face;

public enum HairMaskType {
    None,
    Upper,
    Upper2,
    AllWithEyebrowHole,
    All
}
