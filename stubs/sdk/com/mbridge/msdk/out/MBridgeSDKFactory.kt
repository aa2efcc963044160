// Stand-in for the Mintegral (MBridge) SDK's entry point, which no registry here serves.
package com.mbridge.msdk.out

import com.mbridge.msdk.system.MBridgeSDKImpl

object MBridgeSDKFactory {
    private val sdk = MBridgeSDKImpl()

    fun getMBridgeSDK(): MBridgeSDKImpl = sdk
}
