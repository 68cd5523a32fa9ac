/*
 * Shows a group chat inside the TUIKit classic chat fragment, taking a GroupInfo from the
 * "chatInfo" argument. onCreateView runs initView only when that argument is present. initView
 * wires the presenter, the chat info, message click handling and the title-bar extension, then
 * schedules afterInit. A host can set presenter, onMedicalReplyClick and afterInit before the view
 * is created. onMedicalReplyClick is read only when it is clicked, so it can also be set later.
 */
package com.neusoft.niox.presentation.im

import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.neusoft.niox.presentation.im.custom.CustomChatLayoutSetting
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.timcommon.interfaces.OnItemClickListener
import com.tencent.qcloud.tuikit.tuichat.bean.GroupInfo
import com.tencent.qcloud.tuikit.tuichat.bean.message.MergeMessageBean
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIBaseChatFragment
import com.tencent.qcloud.tuikit.tuichat.presenter.GroupChatPresenter
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatUtils
import java.io.Serializable

class ChatFrag : TUIBaseChatFragment() {
	private var groupInfo: GroupInfo? = null
	var onMedicalReplyClick: (() -> Unit)? = null
	/**
	 * The property's getter would have the same JVM signature as the overridden getPresenter(), so
	 * it gets a different JVM name.
	 */
	@get:JvmName("getPresenter_2")
	var presenter: GroupChatPresenter? = null
	var afterInit: (() -> Unit)? = null

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		TUIChatLog.i(TAG, "oncreate view $this")
		baseView = super.onCreateView(inflater, container, savedInstanceState)
		// With no arguments or no GroupInfo, the base view is returned without initView. In that
		// case afterInit never fires and getPresenter stays null unless a host set it.
		val bundle = arguments ?: return baseView
		groupInfo = bundle.getSerializable("chatInfo") as GroupInfo?
		if (groupInfo == null) {
			return baseView
		}
		initView()
		return baseView
	}

	override fun initView() {
		super.initView()
		customMoreMenus()
		// A fragment the system restores gets no presenter from ChatAct, so it makes its own.
		if (presenter == null) presenter = GroupChatPresenter().apply { initListener() }
		chatView.setPresenter(presenter)
		// The presenter must get the group before the chat view's chat info is set, and both refer
		// to the same GroupInfo instance.
		presenter!!.setGroupInfo(groupInfo)
		chatView.setChatInfo(groupInfo)
		val titleBar = chatView.titleBar
		titleBar.visibility = View.GONE
		val messageLayout = chatView.messageLayout
		messageLayout.setOnItemClickListener(object : OnItemClickListener() {
			override fun onMessageLongClick(view: View, messageInfo: TUIMessageBean) {
				chatView.messageLayout.showItemPopMenu(messageInfo, view)
			}

			override fun onMessageClick(view: View, messageBean: TUIMessageBean) {
				// Only merged messages react to a click: they open the forward chat screen with
				// the merge bean and the current group. Every other click does nothing.
				if (messageBean is MergeMessageBean && getChatInfo() != null) {
					val bundle = Bundle()
					bundle.putSerializable("forward_merge_message_key", messageBean as Serializable)
					bundle.putSerializable("chatInfo", getChatInfo() as Serializable?)
					TUICore.startActivity("TUIForwardChatActivity", bundle)
				}
			}

			override fun onUserIconClick(view: View, messageInfo: TUIMessageBean?) {
				if (messageInfo == null) {
					return
				}
				// A ChatInfo is built only to hold the sender's id, and just that id is passed on
				// as "chatId".
				val chatInfo = com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo()
				chatInfo.id = messageInfo.sender
				val bundle = Bundle()
				bundle.putString("chatId", chatInfo.id)
				TUICore.startActivity("FriendProfileActivity", bundle)
			}

			override fun onUserIconLongClick(view: View, messageInfo: TUIMessageBean) {
				// A long press on an avatar inserts the sender's nickname and id into the input
				// box.
				val id = messageInfo.v2TIMMessage.sender
				val name = messageInfo.v2TIMMessage.nickName
				chatView.inputLayout.addInputText(name, id)
			}

			override fun onReEditRevokeMessage(view: View, messageInfo: TUIMessageBean?) {
				if (messageInfo == null) {
					return
				}
				val msgType = messageInfo.msgType
				// Only msgType 1 is put back into the input box; any other type is logged and
				// dropped.
				when (msgType) {
					// text message
					1 -> {
						chatView.inputLayout.appendText(messageInfo.v2TIMMessage.textElem.text)
						return
					}

					else -> {
						TUIChatLog.e(TAG, "error type: $msgType")
						return
					}
				}
			}

			override fun onTextSelected(view: View, position: Int, messageInfo: TUIMessageBean) {
				chatView.messageLayout.setSelectedPosition(position)
				chatView.messageLayout.showItemPopMenu(messageInfo, view)
			}

			override fun onMessageReadStatusClick(view: View, messageBean: TUIMessageBean?) {
				if (messageBean != null) {
					val bundle = Bundle()
					bundle.putSerializable("messageBean", messageBean as Serializable)
					bundle.putSerializable("chatInfo", getChatInfo() as Serializable?)
					TUICore.startActivity("MessageReceiptDetailActivity", bundle)
				}
			}
		})
		setTitleBarExtension()

		// afterInit runs 100 ms later on the main thread, after initView has returned.
		chatView.postDelayed({ afterInit?.invoke() }, 100L)
	}

	private fun customMoreMenus() {
		// The lambda reads onMedicalReplyClick at click time, so a callback assigned after
		// initView still takes effect.
		chatView.setChatLayoutSetting(CustomChatLayoutSetting(requireContext()) {
			onMedicalReplyClick?.invoke()
		})
	}

	private fun setTitleBarExtension() {
		val param = HashMap<String, Any>()
		// groupInfo is non-null here because onCreateView reaches initView only after that check.
		// Topic groups use the "ChatTopicID" key, and all other groups use "ChatGroupID".
		if (TUIChatUtils.isTopicGroup(groupInfo!!.id)) {
			param["ChatTopicID"] = groupInfo!!.id
		} else {
			param["ChatGroupID"] = groupInfo!!.id
		}
		val chatNavigationBtnsExtensionList = TUICore.getExtensionList(
			"ChatNavigationMoreItemExtensionClassicID",
			param
		)!!
		if (chatNavigationBtnsExtensionList.isNotEmpty()) {
			// Only the first returned extension is used. Its icon must be an Int resource id, or
			// the cast throws.
			val extension = chatNavigationBtnsExtensionList[0]
			titleBar.setRightIcon(extension.icon as Int)
			titleBar.setOnRightClickListener {
				val listener = extension.extensionListener
				if (listener != null) {
					val param = HashMap<String, Any>()
					if (TUIChatUtils.isTopicGroup(groupInfo!!.id)) {
						param["ChatTopicID"] = groupInfo?.id ?: ""
					} else {
						param["ChatGroupID"] = groupInfo?.id ?: ""
					}
					// The background thumbnail URL is read at click time, not when the listener is
					// set up.
					param["chatBackgroundUri"] = mChatBackgroundThumbnailUrl
					listener.onClicked(param)
				}
			}
		}
	}

	/**
	 * Returns the field, which stays null until initView or a host assigns it.
	 */
	override fun getPresenter(): ChatPresenter? = presenter

	override fun getChatInfo(): com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo? {
		return groupInfo
	}

	companion object {
		private const val TAG = "ChatFrag"
	}
}
