package com.dalterex.app.core.modules.netdev.model;

/**
 * A device shared by its owner (ownerId) with a user (userid).
 */
public class DevShare {
    public long id;
    public String devUuid;
    public String ownerId;
    public String userid;
}
