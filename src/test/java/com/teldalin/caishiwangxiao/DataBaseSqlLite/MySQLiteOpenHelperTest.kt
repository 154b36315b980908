/*
 * Exercises MySQLiteOpenHelper's download-file records in a fixed order. Two inserts are listed in
 * insertion order, a lookup by fileId returns a record, a filestate update is read back through
 * SelectItemid, and a delete leaves only the other record.
 */
package com.teldalin.caishiwangxiao.DataBaseSqlLite

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MySQLiteOpenHelperTest {

    /**
     * filestate is left unset here; the stored record reads it back as "0".
     */
    private fun file(id: Long, fileId: String) = FileInfoBean().apply {
        this.id = id
        this.fileId = fileId
        filename = "notes-$id.pdf"
        filepath = "/sdcard/CSTK/notes-$id.pdf"
    }

    @Test
    fun downloadFileRecordsAreAddedUpdatedAndDeletedById() {
        MySQLiteOpenHelper.addHistorySearch(file(1, "f1"))
        MySQLiteOpenHelper.addHistorySearch(file(2, "f2"))
        assertEquals(listOf("f1", "f2"), MySQLiteOpenHelper.selectHistorySearch().map { it.fileId })

        // Looked up by fileId, unlike SelectItemid below.
        val done = MySQLiteOpenHelper.SelectItem("f2")
        assertEquals("0", done.filestate)
        done.filestate = "2"
        MySQLiteOpenHelper.updata(done)
        assertEquals("2", MySQLiteOpenHelper.SelectItemid("2").filestate)

        MySQLiteOpenHelper.deleteItem(done)
        assertEquals(listOf("f1"), MySQLiteOpenHelper.selectHistorySearch().map { it.fileId })
        // an unknown file comes back as the empty default record
        assertEquals(0L, MySQLiteOpenHelper.SelectItem("f2").id)
    }
}
