// Stand-in for XPopup's PopupPosition enum (shrunk name d_2; not served).
package H3;

public enum d_2 {
    Left, Right, Top, Bottom
}
