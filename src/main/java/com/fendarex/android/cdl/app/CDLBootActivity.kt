/*
 * CDL boot activity; all behavior is inherited from BaseBootActivity.
 */
package com.fendarex.android.cdl.app

import com.fendarex.android.shared.application.BaseBootActivity

class CDLBootActivity: BaseBootActivity() {
}
