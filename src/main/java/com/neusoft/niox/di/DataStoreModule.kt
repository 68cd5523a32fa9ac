/*
 * Declares a preferences DataStore named user and its string keys, and gives Hilt a provider so
 * the store is shared app-wide.
 */
package com.neusoft.niox.di

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * The delegate yields one DataStore per process for this name, so the Hilt provider and any direct
 * caller share the same file.
 */
val Context.userDataStore by preferencesDataStore(name = "user")

val userInfoKey: Preferences.Key<String> = stringPreferencesKey("userInfo")

val txAppId: Preferences.Key<String> = stringPreferencesKey("txAppId")

val curPatientKey: Preferences.Key<String> = stringPreferencesKey("curPatient")

/**
 * Both entries are overwritten with an empty JSON object rather than removed, so readers get "{}"
 * instead of a missing key. The txAppId entry is left as it is.
 */
suspend fun DataStore<Preferences>.clear() {
    edit {
        it[userInfoKey] = "{}"
        it[curPatientKey] = "{}"
    }
}

@Module
@InstallIn(SingletonComponent::class)
object DataStoreModule {
    @Provides
    @Singleton
    fun provideUserDataStore(@ApplicationContext context: Context): DataStore<Preferences> = context.userDataStore
}
