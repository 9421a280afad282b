// Stand-in for XPopup's PopupAnimation enum (shrunk name c_2; not served). Animations are not played.
package H3;

public enum c_2 {
    ScaleAlphaFromCenter, TranslateAlphaFromBottom, ScrollAlphaFromBottom, ScrollAlphaFromTop, NoAnimation
}
