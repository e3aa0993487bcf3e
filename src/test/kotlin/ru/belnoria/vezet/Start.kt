package ru.belnoria.vezet

import androidx.work.WorkManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's start in its host: Robolectric creates the Application from the manifest, and this
 * prints what its start set up. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication() as VezetApplication
        println("application: ${app.javaClass.name}")
        println("brands: ${app.brands}")
        println("environment: ${app.environment}")
        println("legal documents: ${app.legalDocuments}")
        WorkManager.getInstance(app).getWorkInfosForUniqueWork("proxy_sync").get()
            .forEach { println("scheduled work: proxy_sync ${it.state} every ${it.periodicityInfo?.repeatIntervalMillis} ms") }
    }
}
