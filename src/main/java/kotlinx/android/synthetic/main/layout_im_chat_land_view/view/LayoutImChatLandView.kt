// The views of layout_im_chat_land_view by their ids, as kotlin-android-extensions (no longer made by
// the Kotlin compiler) gave them to IMChatLandView.
package kotlinx.android.synthetic.main.layout_im_chat_land_view.view

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.isicristob.solana.R

/**
 * Each getter searches the receiver's view tree on every access and caches nothing, so keep the
 * result where it is used often.
 */
val View.recycler_view: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_view)
val View.fl_mic: FrameLayout get() = findViewById<FrameLayout>(R.id.fl_mic)
val View.iv_mick: ImageView get() = findViewById<ImageView>(R.id.iv_mick)
val View.anima_mick: LottieAnimationView get() = findViewById<LottieAnimationView>(R.id.anima_mick)
val View.et_msg: EditText get() = findViewById<EditText>(R.id.et_msg)
val View.tv_emoji: TextView get() = findViewById<TextView>(R.id.tv_emoji)
/**
 * These names repeat those of the layout_im_chat_view package, so star-importing both makes them
 * ambiguous.
 */
val View.tv_send: TextView get() = findViewById<TextView>(R.id.tv_send)
