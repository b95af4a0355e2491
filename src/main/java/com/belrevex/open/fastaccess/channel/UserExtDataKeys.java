package com.belrevex.open.fastaccess.channel;

import java.util.Arrays;
import java.util.List;

/**
 * Keys of the role data that the game sends with setUserExtData.
 */
public class UserExtDataKeys {
    /**
     * ACTION values that report a role: "1" created, "2" entered the game, "3" levelled up.
     */
    public static final List<String> BASE_ATION_LIST = Arrays.asList("1", "2", "3");
}
