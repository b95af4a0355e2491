package com.belrevex.sango2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void quitConfirmResolvesAtItsId() {
        assertEquals(0x7f050014, R.string.quite_confirm);
        assertEquals("确定要退出游戏吗？", RuntimeEnvironment.getApplication().getString(0x7f050014));
    }
}
