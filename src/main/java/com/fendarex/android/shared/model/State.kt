/*
 * Lists the states the app can select, each with its display name. The constant's name doubles as
 * its id, so FromId maps a saved two-letter code back to its constant.
 */
package com.fendarex.android.shared.model

/**
 * The 50 US states and DC. An enum, so the same id always gives the same object.
 */
enum class State(val stateName: String) {
    AL("Alabama"), AK("Alaska"), AZ("Arizona"), AR("Arkansas"), CA("California"),
    CO("Colorado"), CT("Connecticut"), DE("Delaware"), DC("District of Columbia"), FL("Florida"),
    GA("Georgia"), HI("Hawaii"), ID("Idaho"), IL("Illinois"), IN("Indiana"),
    IA("Iowa"), KS("Kansas"), KY("Kentucky"), LA("Louisiana"), ME("Maine"),
    MD("Maryland"), MA("Massachusetts"), MI("Michigan"), MN("Minnesota"), MS("Mississippi"),
    MO("Missouri"), MT("Montana"), NE("Nebraska"), NV("Nevada"), NH("New Hampshire"),
    NJ("New Jersey"), NM("New Mexico"), NY("New York"), NC("North Carolina"), ND("North Dakota"),
    OH("Ohio"), OK("Oklahoma"), OR("Oregon"), PA("Pennsylvania"), RI("Rhode Island"),
    SC("South Carolina"), SD("South Dakota"), TN("Tennessee"), TX("Texas"), UT("Utah"),
    VT("Vermont"), VA("Virginia"), WA("Washington"), WV("West Virginia"), WI("Wisconsin"),
    WY("Wyoming");

    /**
     * Two upper-case letters, e.g. "CA".
     */
    val id: String
        get() = name

    companion object {
        fun FromId(id: String): State? {
            // Searches all 51 entries in order. The match is exact, so an unknown code, an empty
            // one or a lower-case one such as "ca" returns null.
            return entries.firstOrNull { it.id == id }
        }
    }
}
