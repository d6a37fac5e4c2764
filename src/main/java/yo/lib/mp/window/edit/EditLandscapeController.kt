/*
 * Runs a landscape editing session as a series of pages. The session is either a wizard that
 * starts from a picked photo or image, or a single page opened for an existing landscape. The
 * `page` setter is the hub: it finishes the old page, hooks the new page's onDone to the Next
 * logic, starts the page if the session is running, and refreshes the title and the Next button.
 * Session state changes on the main thread, while bottom-bar UI work is posted to the GL thread
 * and skipped once `isDisposing` is set. Callers set a page before `start()`, and `finish()`
 * undoes what `start()` installed.
 */
package yo.lib.mp.window.edit

import stage.Screen
import rs.lib.mp.ui.ContainerLayout
import rs.lib.mp.ui.ContainerLayoutParams
import landscape.LandscapeSurface
import landscape.MaskedLandscapeView
import host.HostState
import host.ImageSource
import java.util.ArrayList
import landscape.Landscape
import controls.TextLabel
import core.Dispatcher
import core.Log
import i18n.Strings
import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal
import rs.lib.mp.pixi.Point
import rs.lib.mp.pixi.Size
import rs.lib.mp.thread.GlThreadController
import rs.lib.mp.ui.HorizontalContainer
import image.ImageBuffer
import telemetry.ErrorLog
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.landscape.GeoLandscapeBinding
import yo.lib.mp.model.landscape.LandscapeManifest
import yo.lib.mp.model.landscape.SaveLandscapeToFolderTask

class EditLandscapeController (val win: HostState) {
    /**
     * Set by editPage and startWizard and cleared by finish; the open-task callbacks in
     * openLandscape check it so that a load finishing after the session ended does nothing.
     */
    var isOpen = false
    /**
     * True between start and finish; start throws if it is already set, and finish throws if it is
     * not.
     */
    var isRunning = false
    var isDisposing = false
    var isWizardMode = false
    /**
     * Setting the same page again does nothing. The old page is finished and unhooked before the
     * new one is hooked, so a page that has been replaced cannot advance the wizard through
     * onDone. A page set before start() is started by start() itself rather than here.
     */
    var page: Page? = null
        set(value) {
            Dispatcher.instance.assertMainThread()
            if (field == value) return
            val p = field
            if (p != null && p.isRunning) p.finish()
            field?.onDone?.remove(this::onPageDone)
            field = value
            value?.onDone?.add(this::onPageDone)
            value?.host = this
            if (isRunning && value != null) {
                value.start()
            }
            onTitleChange.fire()
            updateNextButton()
        }

    val onTitleChange = Signal<(Event) -> Unit>()
    lateinit var hContainer: HorizontalContainer
    private lateinit var oldBottomContainerLayout: ContainerLayout
    /**
     * The minimum width is 120 units multiplied by the game's settings scale.
     */
    private val nextButton: TextLabel by lazy {
        TextLabel().apply {
            name = "action-button"
            init(); setInteractive(true)
            setMinWidth(win.stage().game().settings().scale * 120f)
        }
    }

    val messageLabel: TextLabel by lazy {
        TextLabel().apply {
            name = "message-label"
            init()
        }
    }

    /**
     * This is the page that pushPage replaced. While it is set, both Next and Back return to it
     * instead of moving through the wizard, and the button reads "Done".
     */
    private var popPage: Page? = null
    val dummyNativePage by lazy { DummyNativePage() }
    val skyCutoutPage by lazy { NativeSkyCutoutPage() }
    val horizonPage by lazy { HorizonPage() }
    val skyEdgePage by lazy { SkyEdgePage() }
    val panPage by lazy { PanPage() }
    val previewPage by lazy { PreviewPage() }

    /**
     * This callback is invoked once by finish and then cleared.
     */
    private var pageCallback: (() -> Unit)? = null
    var maskPng: ImageBuffer? = null
    var photoJpg: ImageBuffer? = null
    var imageSource: ImageSource.Source? = null
    var landscapeId: String? = null
    var openedLandscapeId: String? = null
    /**
     * Saves are serialized: pendingSaveTask waits while currentSaveTask runs, so at most one save
     * started by requestSave runs at a time.
     */
    private var pendingSaveTask: SaveLandscapeToFolderTask? = null
    private var currentSaveTask: SaveLandscapeToFolderTask? = null

    /**
     * Holds the pages left through openWizardNextPage, which onBackAction pops; start() empties
     * it.
     */
    private val wizardPageStack = ArrayList<Page>()
    lateinit var firstPage: Page

    /**
     * Deletion happens only when an opened landscape id is recorded; the id is then cleared so a
     * second call deletes nothing.
     */
    private fun discardCurrentLandscape() {
        val repo = YoModel.landscapeDiskRepository
        val id = openedLandscapeId
        if (id != null) {
            Log.i(LOG_TAG, "deleting:  landscape $landscapeId")
            repo.deleteLandscape(id).start()
            openedLandscapeId = null
            win.setBusy(true)
        }
    }

    /**
     * In wizard mode, the landscape is saved with the geo binding of the current location's main
     * info before the navigator pops and the session ends.
     */
    private fun done() {
        Log.i(LOG_TAG, "done: isWizardMode=$isWizardMode")
        if (isWizardMode) {
            val binding = GeoLandscapeBinding.read(win.model().current().requireMainInfo().id)
            win.saveLandscape(requireLandscapeId(), binding)
        }
        win.navigator().pop()
        finish()
    }


    private val glThreadController: GlThreadController
        get() = win.glThread()

    private val landscape: Landscape
        get() = screen.landscape()

    /**
     * Returns null outside wizard mode or after the last wizard page, and that null makes Next
     * finish the session. For example, skyCutoutPage leads to skyEdgePage when a mask was produced
     * (maskPng != null), and straight to panPage otherwise.
     */
    private fun getNextWizardPage(): Page? {
        if (!isWizardMode) return null
        return when(page) {
            firstPage -> skyCutoutPage
            skyCutoutPage -> if (maskPng != null) skyEdgePage else panPage
            horizonPage -> skyEdgePage
            skyEdgePage -> panPage
            else -> null
        }
    }

    /**
     * Fills in a missing horizon level and, for an orientation with no orientation info, may add a
     * pan pivot. Values are computed on the calling thread, and the manifest changes are applied
     * in a Dispatcher post.
     */
    private fun glAutoHorizonAndPan() {
        var newHorizonLevel = -1
        val landscapeInfo = landscape.getInfo()
        val landscapeManifest = landscapeInfo.manifest
        val defaultView = landscapeInfo.defaultView
        val viewManifest = defaultView.manifest
        val orientation = landscape.orientation()
        var newOrientationInfo: LandscapeManifest.OrientationInfo? = null
        val oi = landscapeManifest.getOrientationInfo(orientation)
        Log.d("viewManifest.horizonLevel=${viewManifest.horizonLevel}")
        // A level of -1 means that none is set, so only then is the level detected from the mask.
        if (viewManifest.horizonLevel == -1) {
            newHorizonLevel = glDetectHorizonLevel()
            Log.d("autoHorizonLevel=${newHorizonLevel}")
        }
        if (oi == null) {
            val UP_THRESHOLD = 0.2
            val view = landscape.view()
            val scale = view.scale
            val matchScale = screen.width / view.width
            var horizonLevel = viewManifest.horizonLevel
            if (horizonLevel == -1) {
                horizonLevel = newHorizonLevel
            }
            if (horizonLevel != -1) {
                // Worked example: with a screen of 1000x2000, a view of 500x1000 and scale 1,
                // matchScale is 2. Horizon row 100 gives 2000-2000+200=200, and 200/2000=0.1 is
                // below the 0.2 threshold, so orientation info is created. A view of 500x800 gives
                // 600/2000=0.3, so none is created.
                val upValue = screen.height - view.height * matchScale + horizonLevel * scale * matchScale
                if (upValue < 0 || upValue / screen.height < UP_THRESHOLD) {
                        newOrientationInfo = LandscapeManifest.OrientationInfo().also {
                        it.undisclosedSize = Size(view.width, view.height)
                        // The pivot sits at the vertical middle of the view, and the undisclosed
                        // size is the full view size.
                        it.pivot = Point(0F, view.height * 1/2F)
                    }
                }
            }
        }
        Dispatcher.instance.post {
            var modified = false
            if (newHorizonLevel != -1) {
                viewManifest.modifySealed {
                    viewManifest.horizonLevel = newHorizonLevel
                    Log.d("horizonLevel modified, new value=${viewManifest.horizonLevel}")
                }
                modified = true
            }
            if (newOrientationInfo != null) {
                landscapeManifest.modifySealed { landscapeManifest.setOrientationInfo(orientation, newOrientationInfo!!) }
                modified = true
            }
            Log.d("wasModified=$modified")
            // Only an actual change raises the manifest delta, and apply() then propagates it.
            if (modified) {
                Log.d("updating horizon")
                val mainInfo = landscapeInfo.mainInfo
                mainInfo.requestDelta().manifest = true
                mainInfo.apply()
            }
        }
    }

    /**
     * Returns -1 when the view is not masked or has no mask data. Otherwise the result is a row
     * index into the row-major mask, one byte per pixel.
     */
    private fun glDetectHorizonLevel(): Int {
        val mask: ByteArray
        val view = this.landscape.view()
        if (view !is MaskedLandscapeView) return -1
        val viewMask = view.mask() ?: return -1
        mask = viewMask.data() ?: return -1
        val width = viewMask.width()
        val height = viewMask.height()
        Log.d("glDetectHorizonLevel(), mask=${view.mask()}, view=$view, width=$width, height=$height")
        // Only every (width/10)-th column is sampled; for a width of 100, these are columns 0, 10,
        // ..., 90.
        val step = width/10
        var y = 0
                        var count = 0
        var result = -1
        var x = 0
        while (x < width) {
            // Each column scan starts 5 rows above the bottom row (height-6) and goes upward. It
            // stops just below the last row found, so the result can only move downward. For
            // example, a hit at row 150 in column 0 limits later columns to rows 194 down to 151.
            val h = height - 1 - 5
            // Scan the column from the bottom up to the last found level
            var y2 = h
            found@ while (y2 >= y + 1) {
                count++
                val index = y2 * width + x
                if (index < 0) error("index < 0 unexpectedly, index=$index")
                // A mask byte of 255 marks the pixel being searched for, and the first one met
                // from the bottom ends the column.
                if (mask[index] == 255.toByte()) {
                    y = y2
                    result = y2
                    Log.d("result, y=$y")
                    break@found
                } else if (result != 0 && result == y2) {
                    Log.d("break because of y match, y=$y2")
                    break@found
                }
                y2--
            }
            x += step
            Log.d("x=$x")
        }
        Log.d("iterations count=$count")
        // This guard bounds the total inner steps at 12 times the height; when it trips, the mask
        // size is recorded in ErrorLog before throwing.
        if (count > 12 * height) {
            ErrorLog.setValue("width", width)
            ErrorLog.setValue("height", height)
            error("Too many iterations > ${12 * height}")
        }
        return result
    }

    /**
     * Layout events reach only a GlPage, and only while its GL side is running; the forwarding
     * runs on the GL thread.
     */
    private fun onAfterScreenLayout(event: Event) {
        val page = this.page
        if (page is GlPage) {
            glThreadController.post {
                if (isDisposing) return@post
                if (page.isGlRunning) page.onAfterScreenLayout()
            }
        }
    }

    /**
     * The button fires outside the main thread's order, so the handling is posted to the
     * Dispatcher, where onNextOrFinishAction asserts the main thread.
     */
    private fun onNextButtonAction(event: Event) {
        Dispatcher.instance.post {
            if (isDisposing) return@post
            onNextOrFinishAction()
        }
    }

    /**
     * A pushed page is returned to first. Otherwise the wizard advances, and when there is no next
     * page the session is done.
     */
    private fun onNextOrFinishAction() {
        Dispatcher.instance.assertMainThread()
        Log.d("onNextOrFinishAction(), page=$page")
        Log.i(LOG_TAG, "onNextOrFinishAction: $page")
        val pp = popPage
        if (pp != null) {
            popPage = null
            page = pp
            return
        }
        val nextPage = getNextWizardPage()
        Log.d("nextPage=$nextPage")
        Log.i(LOG_TAG, "next page $nextPage")
        if (nextPage == null) {
            done()
            return
        }
        openWizardNextPage(nextPage)
    }

    /**
     * A page signalling completion takes the same path as pressing Next.
     */
    private fun onPageDone(event: Any?) {
        onNextOrFinishAction()
    }

    private fun onLandscapeReady(callback: () -> Unit) {
        glAutoHorizonAndPan()
        Dispatcher.instance.post {
            callback()
        }
    }

    /**
     * The current page is stacked so that Back can return to it.
     */
    private fun openWizardNextPage(page: Page) {
        val p = this.page
        if (p != null) wizardPageStack.add(p)
        this.page = page
    }

    /**
     * The GL part installs the listeners, saves the bottom container's layout for finish to
     * restore, and adds the hidden message label and the button row. The main-thread part needs
     * `page` already set; otherwise checkNotNull throws.
     */
    private fun start() {
        if(isRunning) throw Error("Already running")
        isRunning = true
        glThreadController.post {
            if (isDisposing) return@post
            val scale = win.stage().game().settings().scale
            screen.layoutSignal().add(this::onAfterScreenLayout)
            nextButton.onAction.add(this::onNextButtonAction)
            val bottomContainer = screen.getBottomContainer()
            oldBottomContainerLayout = bottomContainer.getLayout()
            val lp = ContainerLayoutParams().apply {
                setTop(scale * 8f)
                setBottom(scale * 8f)
                setAlign(7)
            }
            bottomContainer.setLayout(lp)
            bottomContainer.addChild(messageLabel)
            messageLabel.setWidth(400 * scale)
            messageLabel.setVisible(false)
            hContainer = HorizontalContainer().apply { setGravity(4) }
            hContainer.addItem(nextButton, 2)
            bottomContainer.addChild(hContainer)

            screen.invalidate()
        }
        updateNextButton()
        wizardPageStack.clear()
        val page = checkNotNull(this.page)
        if(page.isRunning) error("page is already running page=$page")
        page.start()
    }

    /**
     * The label is chosen on the main thread: "Finish" when not in a wizard or on its last page,
     * "Next" otherwise, and "Done" whenever a pushed page is open. Visibility is applied on the GL
     * thread.
     */
    private fun updateNextButton() {
        Dispatcher.instance.assertMainThread()
        val finish = !isWizardMode || getNextWizardPage() == null
        var text: String = Strings.get(if (finish) "Finish" else "Next")
        if (popPage != null) text = Strings.get("Done")
        glThreadController.post {
            if (isDisposing) return@post
            nextButton.setVisible(page?.isNextButtonRequired == true || popPage != null)
            nextButton.textField.setText(text)
            nextButton.update()
        }
    }

    /**
     * The flag is set before finish so that the GL posts finish queues return early.
     */
    fun dispose() {
        isDisposing = true
        Dispatcher.instance.assertMainThread()
        finish()
    }

    /**
     * With an id, the landscape is loaded first and the page starts in the load callback. Without
     * one, the selected landscape is used, and openedLandscapeId takes the null parameter, so a
     * later discard deletes nothing.
     */
    fun editPage(page: Page, landscapeId: String? = null, callback: () -> Unit) {
        isOpen = true
        isWizardMode = false
        pageCallback = callback
        if (landscapeId != null) {
            this.landscapeId = landscapeId
            openLandscape { this.page = page
                start()
            }
        } else {
            this.landscapeId = YoModel.landscapeManager.selectedLandscapeId
            openedLandscapeId = landscapeId
            this.page = page
            start()
        }
    }

    /**
     * Clearing `page` through its setter finishes the running page. The GL part then removes the
     * listeners and widgets, restores the saved layout, goes back to live time and regular window
     * mode.
     */
    fun finish() {
        Dispatcher.instance.assertMainThread()
        if(!isRunning) throw Error("Already running")
        isOpen = false
        isRunning = false
        isWizardMode = false
        page = null
        maskPng = null
        val callback = pageCallback
        if (callback != null) callback()
        pageCallback = null
        glThreadController.post {
            if (isDisposing) return@post
            val bottomContainer = screen.getBottomContainer()
            screen.layoutSignal().remove(this::onAfterScreenLayout)
            nextButton.onAction.remove(this::onNextButtonAction)
            bottomContainer.removeChild(hContainer)
            bottomContainer.removeChild(messageLabel)
            bottomContainer.setLayout(oldBottomContainerLayout)
            win.model().context().momentController.goLive()
            win.setMode(HostState.WindowMode.REGULAR)
        }
    }

    /**
     * Returns the page's title only for a GlPage; a null or non-GL page yields null.
     */
    fun getGlTitle(): String? {
        val page = this.page
        if ((page == null || page is GlPage)) {
            return (page as? GlPage)?.title
        }
        return null
    }

    /**
     * Defaults to showing the title when no page is set.
     */
    fun getShowTitle(): Boolean {
        return page?.showTitle ?: true
    }

    fun getShowUpButton(): Boolean {
        return page?.showUpButton ?: true
    }

    val screen: Screen
        get() = this.win.stage().screen()

    /**
     * Loads the landscape on the GL thread. When the host's open task is still running, readiness
     * waits for it and then, for a masked surface view, for its photo load as well. Each wait
     * re-checks isOpen before continuing.
     */
    fun openLandscape(callback: () -> Unit) {
        openedLandscapeId = landscapeId
        Log.i(LOG_TAG, "openLandscape: $openedLandscapeId")
        win.setBusy(true)
        glThreadController.post {
            // The landscape being edited is opened in the host; that load is the open task waited for.
            landscapeId?.let { win.loadLandscape(it, null) }
            val openTask = win.openTask()
            if (openTask != null) {
                Log.d("openTask.isRunning=${openTask.isRunning}, isFinished=${openTask.isFinished}")
                if (openTask.isRunning) {
                    val finishSignal = openTask.onFinishSignal
                    finishSignal.addOnce {
                        if (!isOpen) return@addOnce // canceled
                        val l = screen.landscape()
                        if (l !is LandscapeSurface) {
                            onLandscapeReady(callback)
                            return@addOnce
                        }
                        val view = l.surfaceContext().view()
                        if (view !is MaskedLandscapeView) {
                            onLandscapeReady(callback)
                            return@addOnce
                        }
                        val photoTask = view.photoLoadTask()
                        if (photoTask == null) {
                            onLandscapeReady(callback)
                        } else {
                            // A photo load task that exists must still be running at this point;
                            // otherwise this fails fast.
                            if (!photoTask.isRunning) error("photoLoadTask is not running, but not null")
                            photoTask.onFinishSignal.addOnce {
                                if (!isOpen) return@addOnce // canceled
                                onLandscapeReady(callback)
                            }
                        }
                    }
                    return@post
                }
            }
            // With no open task, or one that has already finished, the landscape is ready now.
            onLandscapeReady(callback)
        }
    }

    /**
     * Only one level is kept: a second push before returning overwrites the page to return to.
     */
    fun pushPage(page: Page) {
        popPage = this.page
        this.page = page
    }

    /**
     * Reuses the queued task or creates one. Its finish listener clears the running slot and
     * starts any task queued meanwhile. Each call adds another one-shot listener.
     */
    fun requestPendingSaveTask(): SaveLandscapeToFolderTask {
        Dispatcher.instance.assertMainThread()
        var task = pendingSaveTask
        if (task == null) {
            task = SaveLandscapeToFolderTask(YoModel.landscapeDiskRepository, requireLandscapeId())
            pendingSaveTask = task
        }
        task.onFinishSignal.addOnce {
            Log.d("Author landscape save finished. id=${landscapeId}")
            currentSaveTask = null
            if (pendingSaveTask != null) requestSave()
        }
        return task
    }

    /**
     * Example: the first call starts task A. A call during A queues task B and returns. When A
     * finishes, its listener calls this again and starts B.
     */
    fun requestSave() {
        Dispatcher.instance.assertMainThread()
        val task = pendingSaveTask ?: requestPendingSaveTask()
        if (currentSaveTask != null) return
        pendingSaveTask = null
        currentSaveTask = task
        task.start()
    }

    fun requireLandscapeId(): String = checkNotNull(this.landscapeId)

    /**
     * The wizard always begins with a photo-picking page for the given source; both ids are
     * cleared until a landscape exists.
     */
    fun startWizard(imageSource: ImageSource.Source) {
        isOpen = true
        Dispatcher.instance.assertMainThread()
        this.imageSource = imageSource
        isWizardMode = true
        firstPage = NativePickPhotoPage(imageSource)
        page = firstPage
        landscapeId = null
        openedLandscapeId = null
        start()
    }

    /**
     * Returns false when no session is running, and true when Back was handled here. A pushed page
     * is returned to first; then the wizard stack is used, and an empty stack ends the session.
     */
    fun onBackAction(): Boolean {
        Log.i(LOG_TAG, "onBackAction")
        Dispatcher.instance.assertMainThread()
        if (!isRunning) return false
        val pp = popPage
        if (pp != null) {
            popPage = null
            page = pp
            return true
        }
        val prevPage = if (wizardPageStack.size > 0) wizardPageStack.removeLast() else null
        if (prevPage != null) {
            // Going back to photo picking deletes the landscape made so far, and for a Photo
            // source it ends the session instead.
            if (prevPage is NativePickPhotoPage) {
                discardCurrentLandscape()
                if (imageSource is ImageSource.Source.Photo) {
                    finish()
                    return true
                }
            }
            Log.d("onBackAction(), prevPage=$prevPage")
            // The sky cutout page is never returned to: popping it recurses, so Back goes one page
            // further.
            return if (prevPage is NativeSkyCutoutPage) {
                onBackAction()
            } else {
                page = prevPage
                true
            }
        } else {
            finish()
            return true
        }
    }

    companion object {
        private const val LOG_TAG = "AuthorLandscape.Wizard"
    }
}
