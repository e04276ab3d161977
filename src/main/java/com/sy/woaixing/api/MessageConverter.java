/*
 * Maps the typed payload of a chat message onto the flat str and int columns of MsgBaseInfo and
 * back, and picks the preview text for a message. fillBizData dispatches on msgType to the apply
 * methods, which copy payload fields into columns; the to methods read them back. The singleton
 * keeps the last payload objects in fields, so toSingleChatVoice and toSingleChatImg can return an
 * instance handed in by an earlier call.
 */
package com.sy.woaixing.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.MsgBaseInfo;
import com.sy.woaixing.bean.MsgSingleChat;
import com.sy.woaixing.bean.MsgSingleChatImg;
import com.sy.woaixing.bean.MsgSingleChatVoice;
import com.sy.woaixing.bean.MsgSysOrderInfo;

import lib.frame.util.ImageUtil;
import lib.frame.util.ViewUtil;

public class MessageConverter {
	
	private static MessageConverter instance;

	private static final String tag = MessageConverter.class.getSimpleName();

	private Context context;
	private MsgBaseInfo baseInfo;
	private MsgSingleChat singleChat;
	private MsgSingleChatVoice singleChatVoice;
	private MsgSingleChatImg singleChatImg;
	private MsgSysOrderInfo sysOrderInfo;

	private App app;

	protected void log(Object object) {
		if (App.DEBUG) {
			Log.i(tag, tag + "   " + object);
			Log.i(App.TAG, tag + "    " + object);
		}
	}

	private MessageConverter(Context context) {
		this.context = context;
		app = (App) this.context.getApplicationContext();
	}

	public static MessageConverter getInstance(Context context) {
		if (instance == null) {
			instance = new MessageConverter(context);
		}
		return instance;
	}

	/**
	 * Text lives in str13. A fresh object is returned on every call, left empty when info is null
	 * or str13 is empty.
	 */
	public MsgSingleChat toSingleChat(MsgBaseInfo info) {

		singleChat = new MsgSingleChat();
		if (info != null && !TextUtils.isEmpty(info.getStr13())) {
			singleChat.setContent(info.getStr13());
		}

		return singleChat;
	}

	/**
	 * Copies the content into str13 and into the preview only when it is non-empty, and otherwise
	 * leaves info untouched.
	 */
	public MsgBaseInfo applySingleChat(MsgBaseInfo info, MsgSingleChat singleChat) {
		this.baseInfo = info;
		this.singleChat = singleChat;
		if (singleChat != null && !TextUtils.isEmpty(singleChat.getContent())) {
			info.setStr13(singleChat.getContent());
			info.setMsgContent(singleChat.getContent());
		}

		return info;
	}

	/**
	 * Voice columns are str0 for the url, str1 for the local path and int0 for the duration. The
	 * cached object is reused, so when neither path is set it is returned holding its earlier
	 * values.
	 */
	public MsgSingleChatVoice toSingleChatVoice(MsgBaseInfo info) {

		if (singleChatVoice == null) {
			singleChatVoice = new MsgSingleChatVoice();
		}
		if (info != null && (!TextUtils.isEmpty(info.getStr0()) || !TextUtils.isEmpty(info.getStr1()))) {
			singleChatVoice.setUrl(info.getStr0());
			singleChatVoice.setLocalPath(info.getStr1());
			singleChatVoice.setDuration(info.getInt0());
		}

		return singleChatVoice;
	}

	/**
	 * Copies the fields when either the url or the local path is set, so a clip that has only a
	 * local path is still stored.
	 */
	public MsgBaseInfo applySingleChatVoice(MsgBaseInfo info, MsgSingleChatVoice singleChatVoice) {
		this.baseInfo = info;
		this.singleChatVoice = singleChatVoice;
		if (singleChatVoice != null && (!TextUtils.isEmpty(singleChatVoice.getUrl()) || !TextUtils.isEmpty(singleChatVoice.getLocalPath()))) {
			info.setStr0(singleChatVoice.getUrl());
			info.setStr1(singleChatVoice.getLocalPath());
			info.setInt0(singleChatVoice.getDuration());
			info.setMsgContent("【语音】");
		}

		return info;
	}

	/**
	 * Image columns are int0 to int3 for width, height, thumbnail width and thumbnail height, str0
	 * for the url and str1 for the local path.
	 */
	public MsgSingleChatImg toSingleChatImg(MsgBaseInfo info) {

		if (singleChatImg == null) {
			singleChatImg = new MsgSingleChatImg();
		}
		if (info != null && (!TextUtils.isEmpty(info.getStr0()) || !TextUtils.isEmpty(info.getStr1()))) {
			singleChatImg.setWidth(info.getInt0());
			singleChatImg.setHeight(info.getInt1());
			singleChatImg.setThumbnailWidth(info.getInt2());
			singleChatImg.setThumbnailHeight(info.getInt3());
			singleChatImg.setUrl(info.getStr0());
			singleChatImg.setLocalPath(info.getStr1());
		}

		return singleChatImg;
	}

	public MsgBaseInfo applySingleChatImg(MsgBaseInfo info, MsgSingleChatImg singleChatImg) {
		this.baseInfo = info;
		this.singleChatImg = singleChatImg;
		if (singleChatImg != null && (!TextUtils.isEmpty(singleChatImg.getUrl()) || !TextUtils.isEmpty(singleChatImg.getLocalPath()))) {
			//计算图片宽高
			int[] size = {0, 0};
			int[] thumbnailSize = {0, 0};
			// Received images take their size from the payload. Sent images are measured from the
			// local file, and the result is written back into the payload. info's type must be
			// non-null here.
			if (info.getType().equals("msg_receive")) {
				size[0] = singleChatImg.getWidth();
				size[1] = singleChatImg.getHeight();
			} else {
				size = ImageUtil.getImageSize(singleChatImg.getLocalPath());
				singleChatImg.setWidth(size[0]);
				singleChatImg.setHeight(size[1]);
			}
			// The thumbnail is sized from the full size with a third of the screen width as the
			// limit, for example 360 on a screen 1080 pixels wide.
			thumbnailSize = ImageUtil.computeThumbnailSize(ViewUtil.screenWidth / 3, size);
			singleChatImg.setThumbnailWidth(thumbnailSize[0]);
			singleChatImg.setThumbnailHeight(thumbnailSize[1]);
			info.setInt0(singleChatImg.getWidth());
			info.setInt1(singleChatImg.getHeight());
			info.setInt2(singleChatImg.getThumbnailWidth());
			info.setInt3(singleChatImg.getThumbnailHeight());
			info.setStr0(singleChatImg.getUrl());
			info.setStr1(singleChatImg.getLocalPath());
			info.setMsgContent("【图片】");
		}

		return info;
	}

	/**
	 * 填充bizdata业务数据
	 */
	public MsgBaseInfo fillBizData(MsgBaseInfo info) {

		// bizData must already hold the class that matches msgType, or the cast fails. Other
		// types, msg_sys included, pass through unchanged.
		this.baseInfo = info;
		switch (info.getMsgType()) {

			case "msg_single_chat":
				singleChat = (MsgSingleChat) info.getBizData();
				applySingleChat(info, singleChat);
				break;

			case "msg_single_chat_voice":
				singleChatVoice = (MsgSingleChatVoice) info.getBizData();
				applySingleChatVoice(info, singleChatVoice);
				break;

			case "msg_single_chat_img":
				singleChatImg = (MsgSingleChatImg) info.getBizData();
				applySingleChatImg(info, singleChatImg);
				break;

		}

		return info;
	}

	/**
	 * 得到消息显示内容
	 */
	public String getDisplayContent(MsgBaseInfo info){
		// Text and msg_sys read their content from bizData, so that field must hold a decoded
		// payload object. Voice and image return fixed labels, and unknown types return the empty
		// string.
		String content = "";

		switch (info.getMsgType()) {

			case "msg_sys":
				sysOrderInfo = (MsgSysOrderInfo) info.getBizData();
				content = sysOrderInfo.getContent();
				break;

			case "msg_single_chat":
				singleChat = (MsgSingleChat) info.getBizData();
				content = singleChat.getContent();
				break;

			case "msg_single_chat_voice":
				content = "【声音】";
				break;

			case "msg_single_chat_img":
				content = "【图片】";
				break;

		}

		return content;
	}
}
