/*
 * Three editing modes: normal, face editing and hair editing.
 */
package app.face;

public enum EditMode {
    normal,
    faceEdit,
    hairEdit,
}
