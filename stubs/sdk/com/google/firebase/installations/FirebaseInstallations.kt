// Stand-in for Firebase Installations: the real package needs the product's Firebase project
// settings and its server, neither of which can be had here, so every token request fails.
package com.google.firebase.installations

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.IOException

class FirebaseInstallations private constructor() {
    fun getToken(forceRefresh: Boolean): Task<String> {
        return Tasks.forException(IOException("No Firebase installation server here"))
    }

    companion object {
        private val instance = FirebaseInstallations()

        fun getInstance(): FirebaseInstallations = instance
    }
}
