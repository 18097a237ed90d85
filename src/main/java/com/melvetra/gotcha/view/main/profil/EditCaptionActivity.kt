/*
 * Lets the user edit a post's caption and save it to the server. onCreate reads the post id,
 * Firebase id, caption and image path from the launching intent, loads the image, and prefills a
 * mention-enabled text field with the caption. Saving sends the edited text with both ids to the
 * API behind a progress dialog. On success the screen closes; if it was not opened from the fan
 * list, it first returns the new caption to the caller with RESULT_OK. On failure it shows an
 * error toast and stays open.
 */
package com.melvetra.gotcha.view.main.profil

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ArrayAdapter

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.hendraanggrian.appcompat.widget.Mention
import com.hendraanggrian.appcompat.widget.MentionArrayAdapter
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.ResponseCodeModel
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.utils.updateUrl
import com.melvetra.gotcha.view.main.MainActivity

import kotlinx.android.synthetic.main.activity_edit_caption.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditCaptionActivity : AppCompatActivity() {
    private var defaultMentionAdapter: ArrayAdapter<Mention>? = null
    /**
     * Holds the intent's values and is filled in onCreate; the save button reads postId and
     * firebaseId only when tapped, so the click setup can run before the extras are read.
     */
    var caption = ""
    var postId = ""
    var filepath = ""
    private var firebaseId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_caption)
        defaultMentionAdapter = MentionArrayAdapter(this)
        SPManager.SPManager(this)

        initClick()
        // Each !! throws if that extra is missing, so the launching code must supply all four
        // strings.
        postId = intent.getStringExtra("postId")!!
        firebaseId = intent.getStringExtra("firebaseId")!!
        caption = intent.getStringExtra("caption")!!
        filepath = intent.getStringExtra("filepath")!!
        Log.e("EditCaption", "postId: $postId"
        )
        Log.e("EditCaption", "filepath: $filepath"
        )
        Log.e("EditCaption", "caption: $caption"
        )
        Log.e("EditCaption", "firebaseId: $firebaseId"
        )

        Glide.with(this).load(filepath.updateUrl()).into(ivContent)
        //set data
        makeCaptionEtMentionable()
    }

    private fun makeCaptionEtMentionable() {
        // The suggestion source comes from the current MainActivity instance; if none exists, null
        // is passed as the adapter.
        etCaptionEdit?.setMentionAdapter(MainActivity.instance?.mentionableAdapter)
        etCaptionEdit.setText(caption)
    }

    private fun initClick() {
        ivContent.setOnClickListener {
        }

        btnSaveCaption.setOnClickListener {
            updateCaption(etCaptionEdit.text.toString(), postId, firebaseId)
        }

        ivBack.setOnClickListener {
            finish()
        }
    }

    private fun updateCaption(captionUpdated: String, id: String, firebaseId: String) {
        // The server receives the post under the key "id", with the Firebase id and the new
        // caption as separate fields.
        val params = HashMap<String, String>()
        params["firebaseId"] = firebaseId
        params["id"] = id
        params["caption"] = captionUpdated

        Helper.showDialog(getString(R.string.message_updating_caption), this)
        // Helper.printKeyHash supplies the first argument, and the !! makes the call throw if it
        // returns null.
        AppApplication.apiManager.updateCaption(Helper.printKeyHash(this)!!, params,object :Callback<ResponseCodeModel>{
            override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                Helper.hideDialog()
                Helper.toastCustom(this@EditCaptionActivity, getString(R.string.something_went_wrong))
            }

            override fun onResponse(
                call: Call<ResponseCodeModel>,
                response: Response<ResponseCodeModel>
            ) {
                // The dialog is closed first, so it is dismissed on both the success and the error
                // path.
                Helper.hideDialog()
                // A non-successful response closes the dialog and shows an error; the screen
                // stays open.
                if(response.isSuccessful){
                    // Only the presence of this extra is checked, not its value; callers from that
                    // list get no result intent.
                    if(intent.getStringExtra("from_fanlist") != null){
                        onBackPressed()
                    } else {
                        caption = captionUpdated
                        // Throws if the body or its message is null.
                        Helper.toastCustom(this@EditCaptionActivity, response.body()?.responseMsg!!)
                        val returnIntent = Intent()
                        returnIntent.putExtra("caption", captionUpdated)
                        setResult(RESULT_OK, returnIntent)
                    }
                    finish()
                } else {
                    Helper.toastCustom(this@EditCaptionActivity, getString(R.string.something_went_wrong))
                }
            }
        })
    }
}
