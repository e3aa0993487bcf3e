/*
 * Tests, under Robolectric, what the app's start sets up and how the proxy sync worker behaves.
 * The first test reads values from the Application that Robolectric creates from the manifest, and
 * checks that unique work "proxy_sync" is enqueued with the worker's class name as a tag. The
 * second test serves a proxy list from a local HTTP server and checks that the worker parses it
 * and keeps it. The third test runs the worker under a plain Application and expects it to fail.
 */
package ru.belnoria.vezet

import android.app.Application
import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import com.sun.net.httpserver.HttpServer
import com.yandex.go.blockbypass.service.SyncProxyWorker
import flavor.brand.config.VezetEnvironment
import flavor.brand.config.VezetSettingsProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class VezetApplicationTest {

    @Test
    fun startKeepsWhatTheAppGivesAndSchedulesTheProxySync() {
        val app = RuntimeEnvironment.getApplication() as VezetApplication
        assertEquals(listOf("vezet"), app.brands)
        assertEquals(VezetEnvironment.INSTANCE, app.environment)
        assertTrue(app.settingsProvider is VezetSettingsProvider)
        assertEquals("https://example.com/legal/eula", app.legalDocuments.eulaUrl)
        assertEquals("https://example.com/legal/privacy", app.legalDocuments.privacyPolicyUrl)
        // single() fails when there are no work infos or more than one for this name, so the start
        // must enqueue this unique work exactly once.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("proxy_sync").get().single()
        assertTrue(work.tags.contains(SyncProxyWorker::class.java.name))
    }

    @Test
    fun workerFetchesAndKeepsTheProxyList() {
        // Port 0 lets the system pick a free port, which is read back through server.address.port
        // to build the list URL.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/proxies") { exchange ->
            val body = """{"sources":[],"base_urls_groups":[{"ID":"g"}],"expired":"soon","revision":"7"}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val app = RuntimeEnvironment.getApplication() as VezetApplication
            // commit() writes synchronously, so the URL is stored before doWork reads it.
            app.getSharedPreferences(VezetSettingsProvider.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(VezetSettingsProvider.KEY_PROXY_LIST_URL, "http://127.0.0.1:${server.address.port}/proxies").commit()
            val worker = TestListenableWorkerBuilder.from(app, SyncProxyWorker::class.java).build()
            assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() })
            // The response is read through appComponent.syncComponent rather than from the built
            // worker, and !! fails the test when nothing was kept.
            val kept = app.appComponent.syncComponent.worker().proxyResponse!!
            assertEquals("7", kept.revision)
            assertEquals("g", kept.urlGroups.single().id)
        } finally {
            // Stopping in finally releases the port even when an assertion fails.
            server.stop(0)
        }
    }

    /**
     * Config swaps in a plain Application instead of VezetApplication, so doWork is expected to
     * throw IllegalArgumentException.
     */
    @Test
    @Config(application = Application::class)
    fun workerNeedsAnAppComponentHolder() {
        val worker = TestListenableWorkerBuilder.from(RuntimeEnvironment.getApplication(), SyncProxyWorker::class.java).build()
        assertThrows(IllegalArgumentException::class.java) { runBlocking { worker.doWork() } }
    }
}
