/*
 * Robolectric tests of the SpTool and Tool_Data stores. They run with a plain Application, so the
 * app's own start-up code does not run first. One test reads the defaults of a fresh store and a
 * Tool_Data token round trip. The other saves login type, token and status through SpTool, then
 * checks that a committed clear resets them.
 */
package com.teldalin.caishiwangxiao.Tools

import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SpToolTest {

    @Test
    fun freshInstallIsLoggedOutWithEmptyTokenAndDefaultImageHost() {
        assertFalse(SpTool.getLoginStatus())
        assertEquals("", SpTool.token)
        assertEquals("", SpTool.getlogintype())
        assertFalse(SpTool.isAgreement)
        assertFalse(SpTool.isGuideFinished)
        assertEquals("https://img-host.example", SpTool.imgHost)
        // request headers carry the literal "null" until the server hands out a token
        val app = RuntimeEnvironment.getApplication()
        assertEquals("null", Tool_Data.getInstance().Get_Token(app))
        assertFalse(Tool_Data.getInstance().get_State(app))
        Tool_Data.getInstance().Save_Token(app, "t-43")
        assertEquals("t-43", Tool_Data.getInstance().Get_Token(app))
    }

    @Test
    fun loginKeepsTypeTokenAndStatus() {
        SpTool.saveToken("t-42")
        SpTool.savelogintype(SpTool.loginType.tourists)
        SpTool.saveLoginStatus(true)

        assertEquals("t-42", SpTool.token)
        assertEquals(SpTool.getLoginType().tourists, SpTool.getlogintype())
        assertTrue(SpTool.getLoginStatus())

        // After the committed clear, token and login status read as their defaults again.
        SpTool.clear().commit()
        assertEquals("", SpTool.token)
        assertFalse(SpTool.getLoginStatus())
    }
}
