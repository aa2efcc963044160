/*
 * Pairs one test with its saved status, for the lists that ProcessedData builds.
 */
package com.fendarex.android.shared.model

class TestAndStatus(val status: TestStatus, val test: Test)
