package com.example.game;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;
import com.obvanix.pd.PDManager;
import com.obvanix.pd.UI.FloatWindows.PDFloatWebActivity;
import com.obvanix.sdk.mbi.constant.MBIConstant;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.ZiLongSDK;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Role data from submitExtraData, and game events. */
public class RoleAndEventTest extends GameTestBase {

    @Test
    public void enteringTheGameGivesTheRoleToTheUserCentreAndTheLogs() throws Exception {
        loginAsGuest();
        String uid = PDManager.getInstance().getPdGameInfo().getGameUid();
        user().submitExtraData(role(UserExtraData.TYPE_ENTER_GAME, uid, "r1", "Hero", "12", 7));
        String url = centreUrl();
        assertTrue(url, url.contains("&userid=" + uid + "&"));
        assertTrue(url, url.contains("&roleid=r1&rolelevel=12&serverid=7&servername=S7&gamename=Hero&"));
        for (String log : new String[]{MBIConstant.LOGNAME.LOGIN, MBIConstant.LOGNAME.GABRIEL}) {
            JSONObject line = lastLine(log);
            assertEquals(uid, line.getString("accountid"));
            assertEquals("r1", line.getString("roleid"));
            assertEquals("7", line.getString("gamerealm"));
        }
    }

    @Test
    public void createRoleAndLevelUpUpdateTheRoleAndOtherTypesDoNothing() throws Exception {
        loginAsGuest();
        String uid = PDManager.getInstance().getPdGameInfo().getGameUid();
        user().submitExtraData(role(UserExtraData.TYPE_CREATE_ROLE, uid, "r2", "Newbie", "1", 8));
        assertTrue(centreUrl().contains("&roleid=r2&rolelevel=1&serverid=8&servername=S8&gamename=Newbie&"));
        user().submitExtraData(role(UserExtraData.TYPE_LEVEL_UP, uid, "r2", "Newbie", "2", 8));
        assertTrue(centreUrl().contains("&roleid=r2&rolelevel=2&serverid=8&"));
        user().submitExtraData(role(5, uid, "r9", "Other", "99", 9));
        assertTrue(centreUrl().contains("&roleid=r2&rolelevel=2&serverid=8&"));
    }

    @Test
    public void gameEventsGoToTheEventLogAndPdafEventsToAdAttribution() throws Exception {
        AppsFlyerLib.getInstance().clearTrackedEvents();
        ZiLongSDK.getInstance().printGameEventLog("tutorial_done", "{\"step\":3}");
        ZiLongSDK.getInstance().printGameEventLog("PDAF_purchase", "{\"price\":5}");

        JSONObject line = lastLine(MBIConstant.LOGNAME.GAMG_EVENT);
        assertEquals("tutorial_done", line.getString("event"));
        assertEquals("{\"step\":3}", line.getString("summary"));
        assertFalse(read(MBIConstant.LOGNAME.GAMG_EVENT).contains("PDAF"));
        List<AppsFlyerLib.TrackedEvent> ad = AppsFlyerLib.getInstance().getTrackedEvents();
        assertEquals(1, ad.size());
        assertEquals("PDAF_purchase", ad.get(0).name);
        assertEquals(5, ad.get(0).values.get("price"));
    }

    private static UserExtraData role(int type, String uid, String roleId, String name, String level, int server) {
        UserExtraData data = new UserExtraData();
        data.setDataType(type);
        data.setUserID(uid);
        data.setRoleID(roleId);
        data.setRoleName(name);
        data.setRoleLevel(level);
        data.setServerID(server);
        data.setServerName("S" + server);
        data.setPartyName("Guild");
        return data;
    }

    /** showAccountCenter() and the URL its page loads. */
    private String centreUrl() {
        user().showAccountCenter();
        PDFloatWebActivity centre = startNext(game, PDFloatWebActivity.class);
        WebView web = (WebView) ((ViewGroup) centre.findViewById(id("pd_floatWindow_fl"))).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    private static String read(String logName) throws Exception {
        File file = new File(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, logName);
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private static JSONObject lastLine(String logName) throws Exception {
        String[] lines = read(logName).split("\n");
        return new JSONObject(lines[lines.length - 1]);
    }
}
