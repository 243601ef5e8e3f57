package com.drataro.sdk.util;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The Serializable holder of PMSPopupUtil's settings map, as written to and read from the
 * preferences.
 */
public class SerializableClass implements Serializable {
    private static final long serialVersionUID = 1L;

    public HashMap mResData;

    public SerializableClass(HashMap resData) {
        this.mResData = resData;
    }
}
