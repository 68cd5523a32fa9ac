/*
 * Reads and writes home screen values in DataStore Preferences. Each reader takes an already
 * loaded Preferences snapshot and wraps one key's value. curPatientEditor returns an edit block
 * that stores the patient as JSON under the shared key.
 */
package com.neusoft.niox.presentation.main.home

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.neusoft.niox.di.curPatientKey
import com.neusoft.niox.di.txAppId
import com.neusoft.niox.model.resp.Patient
import com.neusoft.niox.net.toJson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * The stored key names must stay exactly as spelled, or values saved earlier are no longer found.
 */
private val onlineDoctorKey = booleanPreferencesKey("isOnlineLineDoctorBooled")
private val huaweiPushTokenKey = stringPreferencesKey("huaweiPushToken")
private val vivoPushTokenKey = stringPreferencesKey("vivoPushToken")

/** The IM sdkAppId cached from the hospital's details. */
fun userImInfo(p: Preferences): Flow<String?> = flowOf(p[txAppId])

/**
 * flowOf emits the snapshot's value once and completes; it does not follow later changes to the
 * store.
 */
fun isOnlineLineDoctorBooled(p: Preferences): Flow<Boolean?> = flowOf(p[onlineDoctorKey])

fun userHuaweiPushToken(p: Preferences): Flow<String?> = flowOf(p[huaweiPushTokenKey])

fun userVivoPushToken(p: Preferences): Flow<String?> = flowOf(p[vivoPushTokenKey])

/**
 * Null when no patient has been saved; otherwise the JSON written by curPatientEditor.
 */
fun curPatientJson(p: Preferences): String? = p[curPatientKey]

/**
 * Pass the result to DataStore's edit. It overwrites any previously stored patient.
 */
fun curPatientEditor(patient: Patient): suspend (MutablePreferences) -> Unit = { it[curPatientKey] = patient.toJson() }
