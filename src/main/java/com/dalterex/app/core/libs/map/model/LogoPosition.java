package com.dalterex.app.core.libs.map.model;

/** Where a map shows its maker's logo. */
public enum LogoPosition {
    logoPositionLeftBottom,
    logoPositionLeftTop,
    logoPositionCenterBottom,
    logoPositionCenterTop,
    logoPositionRightBottom,
    logoPositionRightTop
}
