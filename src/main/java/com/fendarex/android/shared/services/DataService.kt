/*
 * DataService keeps the chosen language, test type and state in LiveData, passes each new choice
 * to CommonUtils, and loads the matching question data whenever that choice differs from what was
 * last requested. Each load gets a rising index. The API callback hands the body to a background
 * thread that merges saved per-test status into a ProcessedData; a failed request instead reads a
 * bundled JSON asset. Results are posted back to the main thread, where stale indices are dropped.
 * A finished load rebuilds the id-to-test map behind getTest, and the status methods change that
 * shared TestAndStatus state and the completion lists in place before republishing them.
 */
package com.fendarex.android.shared.services

import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import androidx.lifecycle.MutableLiveData
import com.fendarex.android.shared.application.BaseApplication
import com.fendarex.android.shared.common.APIError
import com.fendarex.android.shared.common.CommonUtils
import com.fendarex.android.shared.common.Constant
import com.fendarex.android.shared.model.Data
import com.fendarex.android.shared.model.Language
import com.fendarex.android.shared.model.ProcessedData
import com.fendarex.android.shared.model.State
import com.fendarex.android.shared.model.Test
import com.fendarex.android.shared.model.TestAndStatus
import com.fendarex.android.shared.model.TestCategory
import com.fendarex.android.shared.model.TestStatus
import com.fendarex.android.shared.model.TestType
import java.io.IOException
import java.util.Locale
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream

@Suppress("DEPRECATION")
class DataService(private val application: BaseApplication, private val analyticService: AnalyticService, private val apiClient: ApiClient) {
    /**
     * Selection of the last load started, set when a request begins rather than when it succeeds,
     * so a failed load still counts as current; also used for the fallback asset path and
     * analytics.
     */
    private var currentDataLang: Language? = null
    private var currentDataState: State? = null
    private var currentDataType: TestType? = null
    /**
     * Set before the request is sent, so the cheat sheet is requested at most once per DataService
     * instance, even if that request fails.
     */
    private var hasFetchedCheatSheetOnce = false
    val isLoadingData: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(false)
    val apiErrorResponse: MutableLiveData<APIError?> = MutableLiveData()
    val currentData: MutableLiveData<Data?> = MutableLiveData()
    val currentProcessedData: MutableLiveData<ProcessedData?> = MutableLiveData()
    val allowCheatSheet: MutableLiveData<Boolean> = MutableLiveData(application.allowCheatsheet())
    /**
     * Starts at 1, so the first load is tagged 2; completion and failure handlers compare their
     * tag against it and only the newest load may publish.
     */
    private var currentLoadIndex = 1
    /**
     * Filled only by completeLoadingOfData, so getTest returns null until a load has finished.
     */
    private val indexedTests = HashMap<Int, TestAndStatus>()
    /**
     * The initial selections come from stored ids and can be null; fetchDataIfDifferent does
     * nothing until all three are non-null.
     */
    val selectedLanguage: MutableLiveData<Language?> = MutableLiveData(Language.FromId(CommonUtils.getLang()))
    val selectedTestType: MutableLiveData<TestType?> = MutableLiveData(TestType.FromId(CommonUtils.getType()))
    val selectedState: MutableLiveData<State?> = MutableLiveData(State.FromId(application.getStateShortId()))

    init {
        // Applies the stored language to the app configuration as soon as the service is built.
        setLocale()
    }

    fun setLanguageString(id: String) {
        setLanguage(Language.FromId(id))
    }

    fun setLanguage(language: Language?) {
        // A null language is stored as an empty id.
        CommonUtils.saveLang(language?.id ?: "")
        selectedLanguage.value = language
        // The value is set synchronously, which LiveData.setValue requires to happen on the main
        // thread; the locale change and reload are queued after it.
        application.mainThread.post {
            setLocale()
            fetchDataIfDifferent()
        }
    }

    /**
     * Does nothing when no language is selected; otherwise it changes the application's current
     * Configuration object in place and passes it to onConfigurationChanged.
     */
    private fun setLocale() {
        val selectedLang = selectedLanguage.value
        if (selectedLang != null) {
            val config: Configuration = BaseApplication.instance.resources.configuration
            val locale = Locale(selectedLang.id)

            config.setLocale(locale)
            // LocaleList exists only from API 24, so older devices get just the single locale set
            // above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val localeList = LocaleList(locale)
                LocaleList.setDefault(localeList)
                config.setLocales(localeList)
            }

            BaseApplication.instance.onConfigurationChanged(config)
        }
    }

    fun setTestTypeString(id: String) {
        setTestType(TestType.FromId(id))
    }

    fun setTestType(testType: TestType?) {
        CommonUtils.saveType(testType?.id ?: "")
        selectedTestType.value = testType
        application.mainThread.post { fetchDataIfDifferent() }
    }

    fun setStateString(id: String) {
        setState(State.FromId(id))
    }

    fun setState(state: State?) {
        CommonUtils.saveState(state?.id ?: "")
        selectedState.value = state
        application.mainThread.post { fetchDataIfDifferent() }
    }

    fun fetchCheatSheet() {
        // The flag is checked and set on the caller's thread before the asynchronous request
        // starts.
        if (application.allowCheatsheet() && !hasFetchedCheatSheetOnce) {
            hasFetchedCheatSheetOnce = true
            // postValue is used so the result can be published from whatever thread runs the
            // callback.
            apiClient.getCheatSheet { result ->
                allowCheatSheet.postValue(result)
            }
        }
    }

    fun fetchDataIfDifferent() {
        val lang = selectedLanguage.value
        val type = selectedTestType.value
        val state = selectedState.value
        // Compares by reference, so a new but equal instance still counts as a change and triggers
        // a reload.
        val diff = currentDataLang !== lang || currentDataType !== type || currentDataState !== state
        if (lang != null && type != null && state != null && diff) {
            // Example: with the counter at 2 from a pending load, a new selection makes it 3, and
            // the reply tagged 2 is then ignored by completeLoadingOfData and loadingFailed.
            val loadIndex = ++currentLoadIndex
            currentDataLang = lang
            currentDataType = type
            currentDataState = state
            isLoadingData.postValue(true)
            // The lambda captures this load's index and type, so a late reply carries its own tag.
            apiClient.getData { code, body, t -> onComplete(loadIndex, type, code, body, t) }
        }
    }

    private fun onComplete(loadIndex: Int, type: TestType, responseCode: Int, body: Data?, t: Throwable?) {
        // Any non-null body is processed regardless of the response code; only a null body leads
        // to the asset fallback.
        if (body != null) {
            Thread(Runnable { this.processDataStep(loadIndex, type, body, false) }).start()
        } else {
            if (t != null) {
                handleFallBack(loadIndex, type, t.message ?: "", responseCode)
            } else {
                handleFallBack(loadIndex, type, "Something Went Wrong. Please try again later", responseCode)
            }
        }
    }

    // Falls back to the data bundled in the assets when the remote load fails
    @OptIn(ExperimentalSerializationApi::class)
    private fun handleFallBack(loadIndex: Int, type: TestType?, fallbackErrorMessage: Any, fallbackErrorCode: Int = 0) {
        // The asset path is built from the current selection when this thread runs, which can be
        // newer than the failed load; example: ids x, y, z give backupjson/x/y/z.json.
        Thread(Runnable {
            try {
                val file = "backupjson/" + (currentDataLang?.id ?: "") + "/" + (currentDataState?.id ?: "") + "/" + (currentDataType?.id ?: "") + ".json"
                val stream = application.getAssets().open(file)
                val json = Json {
                    ignoreUnknownKeys = true
                    isLenient = true
                }
                // use closes the asset stream even when decoding throws.
                val data = stream.use { json.decodeFromStream<Data>(it) }
                this.processDataStep(loadIndex, type, data, true)
            } catch (ioException: IOException) {
                // Every catch branch reports the original remote message and code, not the asset
                // error; only the tag check in loadingFailed decides whether it shows.
                application.mainThread.post { this.loadingFailed(loadIndex, fallbackErrorMessage, fallbackErrorCode) }
            } catch (e: SerializationException) {
                application.mainThread.post { this.loadingFailed(loadIndex, fallbackErrorMessage, fallbackErrorCode) }
            } catch (e: IllegalArgumentException) {
                application.mainThread.post { this.loadingFailed(loadIndex, fallbackErrorMessage, fallbackErrorCode) }
            } catch (e: Exception) {
                application.mainThread.post { this.loadingFailed(loadIndex, fallbackErrorMessage, fallbackErrorCode) }
            }
        }).start()
    }

    /**
     * Runs on a background thread and builds everything into local collections, so nothing shared
     * changes until completeLoadingOfData runs on the main thread.
     */
    private fun processDataStep(loadIndex: Int, type: TestType?, data: Data, loadedFromCache: Boolean) { //save any attempts/status from the user
        val tests: MutableList<Test> = mutableListOf<Test>()
        val allTests: MutableList<TestAndStatus> = mutableListOf<TestAndStatus>()
        val testsComplete: MutableList<Int> = mutableListOf<Int>()
        val importantTestsComplete: MutableList<Int> = mutableListOf<Int>()
        val testsByCategory: MutableMap<TestCategory, MutableList<TestAndStatus>> = HashMap<TestCategory, MutableList<TestAndStatus>>()

        // Tests are keyed "1" to "nbtests"; missing keys are skipped, so seriesList keeps key order
        // without gaps.
        for (testNumber in 1..data.nbtests) {
            // Example: nbtests 3 with keys "1" and "3" gives seriesList [test 1, test 3].
            val test = data.series[testNumber.toString()] ?: continue
            tests.add(test)
            val parsed = TestCategory.FromId(test.category)
            // An unrecognised category id leaves parsedCategory at whatever value the Test already
            // holds.
            if (parsed != null) {
                test.parsedCategory = parsed
            }
            var status = CommonUtils.getTestStatus(test)
            // A test with no saved status gets a new TestStatus for its id, which is what later
            // answers update.
            if (status == null) {
                status = TestStatus(test.id)
            }
            val testAndStatus = TestAndStatus(status, test)
            allTests.add(testAndStatus)
            if (status.isComplete(test)) {
                testsComplete.add(test.id)
                if (test.parsedCategory.isMain()) {
                    importantTestsComplete.add(test.id)
                }
            }
            // Each category list keeps the tests in key order.
            val categoryTests = if (testsByCategory.containsKey(test.parsedCategory)) {
                testsByCategory[test.parsedCategory]!!
            } else {
                mutableListOf<TestAndStatus>()
            }
            categoryTests.add(testAndStatus)
            testsByCategory[test.parsedCategory] = categoryTests
        }

        // seriesList is written onto the same Data object that becomes currentData.
        data.seriesList = ArrayList(tests)
        val categories: MutableMap<TestCategory, Array<TestAndStatus>> = mutableMapOf<TestCategory, Array<TestAndStatus>>()
        for ((category, categoryTests) in testsByCategory) {
            categories[category] = categoryTests.toTypedArray()
        }

        val all = allTests.toTypedArray()
        // The important subset reuses the same TestAndStatus objects as all, so status changes
        // show in both.
        val important = all.filter { test -> test.test.parsedCategory.isMain() }.toTypedArray()
        val processedData = ProcessedData(application.getAppType(), type, data, testsComplete, importantTestsComplete, all, important, categories.toMap())
        // Handed to the main thread so the load-index check and LiveData updates happen there.
        application.mainThread.post { this.completeLoadingOfData(loadIndex, processedData, loadedFromCache) }
    }

    fun loadingFailed(loadIndex: Int, message: Any, errorCode: Int = 0) {
        // A failure from an outdated load is dropped without analytics or an error.
        if (currentLoadIndex != loadIndex) {
            return
        }

        analyticService.dataLoadError(currentDataLang?.id ?: "", currentDataState?.id ?: "", currentDataType?.id ?: "", errorCode)

        val response = APIError()
        // An Int is stored as a resource id and a String as text; any other type leaves both
        // unset.
        when (message) {
            is Int -> {
                response.messageResource = message
            }

            is String -> {
                response.message = message
            }
        }

        response.errorCode = errorCode
        apiErrorResponse.postValue(response)
        isLoadingData.postValue(false)
    }

    private fun completeLoadingOfData(loadIndex: Int, processedData: ProcessedData, loadedFromCache: Boolean) {
        // Results of a superseded load are discarded here, after their processing has already
        // finished.
        if (currentLoadIndex != loadIndex) {
            return
        }

        if (loadedFromCache) {
            analyticService.dataLoadCached(currentDataLang?.id ?: "", currentDataState?.id ?: "", currentDataType?.id ?: "")
        } else {
            analyticService.dataLoadSuccessful(currentDataLang?.id ?: "", currentDataState?.id ?: "", currentDataType?.id ?: "")
        }

        // Clearing first drops tests of the previous dataset, so their ids no longer resolve
        // through getTest.
        indexedTests.clear()
        for (t in processedData.allTests) {
            indexedTests[t.test.id] = t
        }

        // A null error clears any earlier failure message once data arrives.
        apiErrorResponse.postValue(null)
        currentProcessedData.postValue(processedData)
        currentData.postValue(processedData.data)
        isLoadingData.postValue(false)
    }

    fun getTest(testId: Int): TestAndStatus? {
        return indexedTests[testId]
    }

    /**
     * Re-evaluates one test and syncs its id in testsComplete and importantTestsComplete, changing
     * the ProcessedData held by currentProcessedData in place and posting only when a list
     * changed.
     */
    fun checkStatus(testId: Int) {
        val test = getTest(testId) ?: return
        val processedData = currentProcessedData.value
        if (processedData != null) {
            var isUpdated = false
            val isComplete = test.status.isComplete(test.test)
            if (isComplete && !processedData.testsComplete.contains(testId)) {
                processedData.testsComplete.add(testId)
                isUpdated = true
            } else if (!isComplete && processedData.testsComplete.contains(testId)) {
                processedData.testsComplete.remove(testId)
                isUpdated = true
            }

            if (isComplete && test.test.parsedCategory.isMain() && !processedData.importantTestsComplete.contains(testId)) {
                processedData.importantTestsComplete.add(testId)
                isUpdated = true
            } else if (!isComplete && processedData.importantTestsComplete.contains(testId)) {
                processedData.importantTestsComplete.remove(testId)
                isUpdated = true
            }

            if (isUpdated) {
                currentProcessedData.postValue(processedData)
            }
        }
    }

    fun updateStatus(testId: Int, questionIndex: Int, isCorrect: Boolean) {
        val test = getTest(testId)
        if (test != null && questionIndex >= 0 && questionIndex <= test.test.questions.size) {
            // When either debug constant is on, the stored answers are replaced first: every
            // question is marked wrong, or each is marked wrong at random about one time in ten.
            if (Constant.DEBUG_FILL_TEST_WITH_RANDOM_ANSWERS || Constant.DEBUG_FILL_TEST_WITH_WRONG_ANSWERS) {
                test.status.wrongAnswers.clear()
                test.status.correctAnswers.clear()
                var i = 0
                for (q in test.test.questions) {
                    val currentQuestion = i++
                    if (Math.random() < 0.1 || Constant.DEBUG_FILL_TEST_WITH_WRONG_ANSWERS) {
                        test.status.wrongAnswers.add(currentQuestion)
                    } else {
                        test.status.correctAnswers.add(currentQuestion)
                    }
                }
            }

            // Together with the next steps, the question ends up in exactly one list; example:
            // question 4 in wrongAnswers answered correctly moves to correctAnswers.
            if (isCorrect && test.status.wrongAnswers.contains(questionIndex)) {
                // Integer.valueOf picks the remove(Object) overload; a plain Int would remove by
                // position.
                test.status.wrongAnswers.remove(Integer.valueOf(questionIndex))
            }

            if (!isCorrect && test.status.correctAnswers.contains(questionIndex)) {
                test.status.correctAnswers.remove(Integer.valueOf(questionIndex))
            }

            if (isCorrect && !test.status.correctAnswers.contains(questionIndex)) {
                test.status.correctAnswers.add(questionIndex)
            } else if (!isCorrect && !test.status.wrongAnswers.contains(questionIndex)) {
                test.status.wrongAnswers.add(questionIndex)
            }

            // The status is saved before checkStatus recalculates the completion lists.
            CommonUtils.setTestStatus(test.status)
            checkStatus(testId)
        }
    }

    fun clearStatus(testId: Int) {
        val test = getTest(testId) ?: return

        // Both answer lists are emptied in place on the shared TestAndStatus, so every reference
        // to it sees the reset.
        test.status.wrongAnswers.clear()
        test.status.correctAnswers.clear()
        CommonUtils.clearTestStatus(test.status)
        checkStatus(testId)
    }

    fun getNextTestId(testId: Int): Int {
        val processedData = currentProcessedData.value
        var nextTest = getTest(testId)
        if (nextTest != null && processedData != null) {
            if (processedData.allTests.isEmpty()) return testId
            // If the test is not found, indexOf gives -1 and the index becomes 0, the first test.
            var nextTestIndex = processedData.allTests.indexOf(nextTest) + 1
            // Wraps around: with five tests, the last one (index 4) leads to index 0.
            if (nextTestIndex < 0 || nextTestIndex >= processedData.allTests.size) nextTestIndex = 0
            nextTest = processedData.allTests.get(nextTestIndex)
        }

        // An unknown id or missing processed data returns the given id unchanged.
        return if (nextTest != null) nextTest.test.id else testId
    }
}
