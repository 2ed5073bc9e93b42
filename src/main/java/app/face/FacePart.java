/*
 * Names two facial regions, cheek and eye, as enum constants.
 */
package app.face;

public enum FacePart {
    Cheek,
    Eye
}
