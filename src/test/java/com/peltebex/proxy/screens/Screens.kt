package com.peltebex.proxy.screens

import android.content.Intent
import com.peltebex.proxy.AppTest
import org.robolectric.Shadows.shadowOf

/** Every activity started since the last call, oldest first (Robolectric hands them out newest first). */
fun AppTest.started(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed()

/** The class names those activities were started for. */
fun List<Intent>.classes(): List<String?> = map { it.component?.className }
