package com.dalterex.libs.transport.model;

import java.util.Map;

/** A reply whose content is a set of named values (data), e.g. {"value": "3MIN"}. */
public class MapResponse extends TransportResponse {
    public Map<String, Object> data;
}
