/*
 * Tests the certificate-profession picker as a caller opens it. The first case saves profession 91
 * on the server and passes in both the full list and the saved list. It then picks 初级会计, confirms,
 * and checks three results: the saved list is now just 82, the result code is 100, and the same
 * single pick comes back in the result intent. The second case builds the screen with no extras
 * and checks that confirm stays disabled, the screen stays open and no save request reaches the
 * server.
 */
package com.selvavo.zlpx.exam

import android.content.Intent
import android.widget.Button
import com.selvavo.zlpx.AppTest
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.exam.activity.CertificateActivity
import com.selvavo.zlpx.main.exam.data.protocol.resp.ProfessionBean
import com.selvavo.zlpx.main.exam.data.respository.ExamRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class CertificateTest : AppTest() {

    /** T2: the picked certificate profession is saved and handed back with result 100. */
    @Test
    fun chooseCertificateProfession() {
        login("13900139000")
        // Saving 91 first gives the screen an existing pick. The later check that the saved list
        // ends as only 82 shows that confirming replaces the list rather than adding to it.
        ExamRepository().saveSelectedProfessionList(listOf(91)).toBlocking().first()
        val intent = Intent(RuntimeEnvironment.getApplication(), CertificateActivity::class.java)
            .putParcelableArrayListExtra("allProfessionList", allProfessions())
            .putParcelableArrayListExtra("selectedProfessionList", ArrayList(savedProfessions()))
        val screen = Robolectric.buildActivity(CertificateActivity::class.java, intent).setup().get()
        assertTrue(screen.findViewById<Button>(R.id.btn_ok).isEnabled)

        screen.click("初级会计")
        screen.click("确定")
        idleUntil { screen.isFinishing }
        assertEquals(listOf(82), savedProfessions().map { it.id })
        assertEquals(100, shadowOf(screen).resultCode)
        val back = shadowOf(screen).resultIntent.getParcelableArrayListExtra<ProfessionBean>("selectedProfessionList")!!
        // The one returned bean has id 82 and firstPosition 0.
        assertEquals(listOf(82 to 0), back.map { it.id to it.firstPosition })
    }

    /** T2: without the lists from the caller, 确定 stays off and saves nothing. */
    @Test
    fun noIncomingList() {
        login("13900139000")
        val screen = Robolectric.buildActivity(CertificateActivity::class.java).setup().get()
        val ok = screen.findViewById<Button>(R.id.btn_ok)
        assertFalse(ok.isEnabled)
        // performClick calls the listener even on a disabled view, so this checks that the screen
        // itself ignores confirm without lists, not only that the button is off.
        ok.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(screen.isFinishing)
        // The server log holds every request path, so no entry containing the save endpoint means
        // nothing was posted.
        assertFalse(server.log().any { it.contains("saveprabyuid") })
    }
}
