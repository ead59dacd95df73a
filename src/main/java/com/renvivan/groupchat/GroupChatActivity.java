/*
 * A chat screen that links the user with a support peer through the Tencent IM SDK, and falls back
 * to an automatic reply flow when the user has no friend. initData registers with EventBus, clears
 * notifications and builds the adapter over the shared messages list. It then either loads the
 * friend list at once or starts ImInitializer, and onImLoginSuccess also leads to loadPeerFriend.
 * The first friend found becomes peerIdentifier, and startChatWith builds a ChatHistoryLoader; the
 * ChatViewListener callbacks such as appendMessage and prependMessages then fill the list. While
 * auto reply is on, typed text goes to AutoReplyPresenter instead, and a service request posts
 * EventBean 8131 while event 8132 either shows choices or calls the cloud service. chatHelper is
 * null until startChatWith runs, and several send paths return early while it is.
 */
package com.renvivan.groupchat;

import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.welnotor.CustomDialog;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFriendAllowType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMSNSChangeInfo;
import com.tencent.imsdk.TIMSNSSystemElem;
import com.tencent.imsdk.TIMSNSSystemType;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.activity.MainPageActivity;
import com.renvivan.groupchat.callback.AutoReplyView;
import com.renvivan.groupchat.callback.ChatInputListener;
import com.renvivan.groupchat.callback.ChatRecordListener;
import com.renvivan.groupchat.callback.ChatViewListener;
import com.renvivan.groupchat.message.ChatMessageItem;
import com.renvivan.groupchat.message.CustomMessageItem;
import com.renvivan.groupchat.message.FileMessageItem;
import com.renvivan.groupchat.message.ImageMessageItem;
import com.renvivan.groupchat.message.ListMessageItem;
import com.renvivan.groupchat.message.MessageFactory;
import com.renvivan.groupchat.message.PlainTextMessageItem;
import com.renvivan.groupchat.message.RichTextMessageItem;
import com.renvivan.groupchat.message.VideoMessageItem;
import com.renvivan.util2.UriUtil;
import com.renvivan.groupchat.ui.ChatInput;
import com.renvivan.model.ContactStruct;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.lambdainfo.BaseLambdaResponse;
import com.renvivan.model.lambdainfo.QuestionRequest;
import com.renvivan.model.lambdainfo.SuperLinkBean;
import com.renvivan.util2.BitmapUtil;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.AppInfo;
import com.renvivan.util3.CloudApi;
import com.renvivan.view.ProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own input, view, record and auto reply listener, so ChatInput, ChatSender,
 * AutoReplyPresenter and ChatHistoryLoader are all given this one instance.
 */
public class GroupChatActivity extends ChatBaseActivity implements View.OnClickListener, ChatInputListener, ChatViewListener, ChatRecordListener, AutoReplyView {

	/**
	 * 界面控件
	 */
	private ListView listView;//聊天的消息的list
	private ChatInput inputPanel;//输入框
	private ProgressBar progressBar;//进度条


	private String userIdentifier;//自己的代号
	private String peerIdentifier;//对方的代号

	/**
	 * Null until startChatWith runs after a peer is found; the leave button, the back key and
	 * history loading all test it before use.
	 */
	private ChatHistoryLoader chatHelper;//当前会话，负责发送消息和加载历史记录
	/**
	 * Built in initData and used only in confirmLeave, to end the C2C session with peerIdentifier
	 * before finishing.
	 */
	private ChatSender chatSender;//离开时结束会话

	/**
	 * isAutoReplyEnabled decides the path in sendInputText, sendTextMessage, pickFile, pickVideo
	 * and onServiceRequested.
	 */
	private AutoReplyPresenter statusHelper;//自动回复的帮助类
	private ChatMessageAdapter messageAdapter;//消息的适配器
	/**
	 * Shared list that backs messageAdapter; additions are followed by notifyDataSetChanged, and
	 * context menu positions index straight into it.
	 */
	private List<ChatMessageItem> messages = new ArrayList<>();//聊天的消息list

	/**
	 * 请求的值
	 * */
	private static final int REQUEST_IMAGE = 200;
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult.
	 */
	private static final int REQUEST_FILE = 300;
	private static final int REQUEST_CAMERA = 400;
	private static final int REQUEST_EXTRA = 500;

	/**
	 * 拍摄返回照片
	 */
	public static final int RESULT_PHOTO = 700;
	/**
	 * Used for ShootActivity, whose result code is compared with RESULT_PHOTO or RESULT_VIDEO
	 * rather than RESULT_OK.
	 */
	private static final int REQUEST_SHOOT = 600;

	/**
	 * 拍摄返回视频
	 */
	public static final int RESULT_VIDEO = 800;
	/**
	 * Scale of the progress bar; initData starts at PROGRESS_START * 3 / 10 = 30, and the code
	 * sets 100 once a chat or auto reply is ready.
	 */
	private static final int PROGRESS_START = 100;//进度条的基数
	private static final int REQUEST_VIDEO = 900;//选择视频

	private Uri cameraUri;
	/**
	 * Decoded in avatarHandler, handed to the adapter, and recycled and cleared in onDestroy.
	 */
	private Bitmap peerAvatar;//对方的头像
	/**
	 * Lets onServiceRequested start only one service call; cleared when the cloud request fails or
	 * a chat starts.
	 */
	private boolean serviceRequested = false;//true: 已呼叫客服

	/**
	 * EventBus registration is done by hand in initData and undone in onDestroy.
	 */
	@Override
	protected boolean useEventBus() {
		return false;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_chat;
	}

	@Override
	protected void findViews() {
		listView = findViewById(R.id.chat_list);
		progressBar = findViewById(R.id.chat_pb);
	}

	@Override
	protected void initData() {
		//注册EventBus
		EventBus.getDefault().register(this);
		// Paired with onForegroundChanged(false) in onDestroy.
		Application.onForegroundChanged(true);
		//清空所有通知
		clearNotifications();
		/**
		 * 左边按钮，会话中时先确认是否离开
		 */
		titleView.setLeftBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same test as onKeyDown: a conversation counts as open only once chatHelper
				// exists and a peer is known, and only then is the leave dialog shown.
				if (chatHelper != null && !TextUtils.isEmpty(peerIdentifier)) {
					confirmLeave();
				} else {
					finish();
				}
			}
		});

		/**
		 * 设置标题
		 */
		titleView.setTitle(getString(R.string.mine_online));

		//用于提交问题请求
		userIdentifier = Application.getRegionName();
		//输入条控件
		inputPanel = findViewById(R.id.input_panel);
		// Makes this activity the callback target of the input panel.
		inputPanel.setChatView(this);
		//消息的适配器
		messageAdapter = new ChatMessageAdapter(this, R.layout.item_message, messages);
		listView.setAdapter(messageAdapter);
		// Normal transcript mode scrolls to new rows only when the last row is already visible.
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		TIMFriendshipManager.ModifyUserProfileParam param = new TIMFriendshipManager.ModifyUserProfileParam();
		/**
		 * 允许任何人加好友
		 */
		param.setAllowType(TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY);

		chatSender = new ChatSender(this);
		statusHelper = new AutoReplyPresenter(this);
		// Input stays disabled and the bar at 30 until a peer chat or the auto reply is ready;
		// both paths later set 100 and enable input.
		inputPanel.setEnable(false);
		progressBar.setSchedule(PROGRESS_START * 3 / 10);
		// IM 已就绪时直接加载客服好友，否则先初始化 IM
		if (MainPageActivity.isImLoggedIn) {
			loadPeerFriend();
		} else {
			new ImInitializer(GroupChatActivity.this);
		}
	}

	/**
	 * 加载好友
	 */
	private void loadPeerFriend() {
		// Called from initData, reloadPeer and onImLoginSuccess. An empty list switches to robot
		// mode, and an error is only logged, leaving the screen state as it was.
		TIMFriendshipManagerExt.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
			@Override//获取好友关系链列表
			public void onSuccess(List<TIMUserProfile> timUserProfiles) {
				if (timUserProfiles.size() > 0) {
					// Only the first profile becomes the peer; any further friends are ignored.
					peerIdentifier = timUserProfiles.get(0).getIdentifier();//身份id
					startChatWith(peerIdentifier);
				} else {
					//没有客服好友，先由自动回复处理
					progressBar.setSchedule(100);
					statusHelper.startAutoReply();
					inputPanel.setRobotChatting(true);
					inputPanel.setEnable(true);
				}
			}

			@Override
			public void onError(int i, String s) {
				LogUtil.info("look----", "getFriendList failed: " + i + " " + s);
			}
		});
	}

	/**
	 * 确认离开对话框
	 */
	private void confirmLeave() {
		// The left button just finishes and keeps the session; the right one ends the session
		// through chatSender and leaves the conversation before finishing.
		new CustomDialog(context)
				.setLeftBtnWithDis(getResources().getString(R.string.chat_back_hint_l),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						})
				.setRightBtnWithDis(getResources().getString(R.string.chat_back_hint_r),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (chatHelper != null && !TextUtils.isEmpty(peerIdentifier)) {
									chatSender.endSession(TIMConversationType.C2C, peerIdentifier);
									chatHelper.leaveConversation(peerIdentifier);
								}
								finish();
							}
						}).setMsg(R.string.chat_back_hint).show();
	}

	@Override
	protected void setListener() {

		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the list collapses any open input mode; returning false lets the
				// ListView still handle the scroll or click.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					inputPanel.setInputMode(ChatInput.InputMode.NONE);
				}
				return false;
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Set by onScroll to the index of the first visible row and read when scrolling stops.
			private int firstVisible;
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Coming to rest at the top asks for history older than the current first
					// message; with an empty list the anchor passed is null.
					if (firstVisible == 0) {
						if (chatHelper == null) return;
						chatHelper.loadHistory(messages.size() > 0 ? messages.get(0).getMessage() : null);
					}
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {
				firstVisible = i;
			}
		});
		// A long press on a row then calls onCreateContextMenu, which offers copy only for plain
		// text rows.
		registerForContextMenu(listView);
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * cancelAll removes every notification this app has posted, not only chat ones, and Mi Push
	 * notifications are cleared as well.
	 */
	public void clearNotifications() {
		//清除所有通知
		NotificationManager notificationManager = (NotificationManager) Application.getAppContext().getSystemService
				(NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		//清除小米通知
		MiPushClient.clearNotification(Application.getAppContext());
	}

	@Override
	public void onRecordStarted() {

	}

	@Override
	public void onRecordStopped() {
	}

	@Override
	public void onTypingStarted() {

	}

	@Override
	public void onTypingStopped() {

	}

	@Override
	public void onRecordCancelled() {

	}

	@Override
	public void onInputChanged(String newText) {

	}

	@Override
	public void onDraftChanged(TIMMessageDraft draft) {

	}

	@Override
	public void startShootVideo() {
		// The result comes back under REQUEST_SHOOT in onActivityResult.
		Intent intent = new Intent(GroupChatActivity.this, ShootActivity.class);
		startActivityForResult(intent, REQUEST_SHOOT);
	}

	@Override
	public void reloadPeer() {
		// Runs the friend lookup again, so a friend that now exists switches the screen from auto
		// reply to a live chat.
		loadPeerFriend();
	}

	@Override
	public void sendInputText() {
		// In auto reply mode the text is shown at once as a local row and passed to statusHelper,
		// and nothing is sent over IM. Otherwise it becomes a PlainTextMessageItem sent by
		// chatHelper, and this branch adds no row itself.
		if (statusHelper.isAutoReplyEnabled()) {
			RichTextMessageItem item = new RichTextMessageItem
					(this, inputPanel.getText().toString(), null, true);
			messages.add(item);
			messageAdapter.notifyDataSetChanged();
			statusHelper.onMessage(item);
			inputPanel.setText("");
		} else {
			// With neither a chat nor auto reply, the typed text is kept, not cleared.
			if (chatHelper == null) return;
			ChatMessageItem item = new PlainTextMessageItem(inputPanel.getText());
			chatHelper.sendMessage(item.getMessage());
			inputPanel.setText("");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CAMERA: {
				if (resultCode == RESULT_OK) {
					boolean isOri = data.getBooleanExtra("isOri", false);
					String path = data.getStringExtra("path");
					File file = new File(path);
					if (file.exists()) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						// A bounds-only decode reads the size without allocating pixels, so
						// outWidth stays 0 for a file that is not an image.
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(path, options);
						// Dropped only when the file is empty and also has no decodable width.
						if (file.length() == 0 && options.outWidth == 0) {
							return;
						}
						// Images over 10 * 1024 * 1024 = 10,485,760 bytes are dropped without any
						// message.
						if (file.length() > 10 * 1024 * 1024) {
							return;
						}
							ChatMessageItem item = new ImageMessageItem(path, isOri);
						chatHelper.sendMessage(item.getMessage());
					}
				}
			}
			break;
			case REQUEST_IMAGE: {
				if (resultCode == RESULT_OK) {
					// UriUtil turns the picked content Uri into a file path; a null path or no
					// open chat ends here.
					String path = UriUtil.getPath(this, data.getData());
					if (path == null || chatHelper == null) {
						return;
					}
					ChatMessageItem item = new ImageMessageItem(path, false);
					chatHelper.sendMessage(item.getMessage());
				}
			}
			break;
			case REQUEST_FILE: {
				break;
			}
			case REQUEST_SHOOT: {
				// ShootActivity answers with its own result codes, and photo and video use
				// different extra keys.
				if (resultCode == RESULT_VIDEO) {
					String path = data.getStringExtra("videoPath");
					if (path != null && chatHelper != null) {
						ChatMessageItem item = new VideoMessageItem(path);
						chatHelper.sendMessage(item.getMessage());
					}
				} else if (resultCode == RESULT_PHOTO) {
					String path = data.getStringExtra("photoPath");
					if (path != null && chatHelper != null) {
						ChatMessageItem item = new ImageMessageItem(path, false);
						chatHelper.sendMessage(item.getMessage());
					}
				}
			}
			break;
			case REQUEST_VIDEO: {
				if (resultCode == RESULT_OK) {
					String path = UriUtil.getPath(this, data.getData());
					if (path == null || chatHelper == null) {
						return;
					}
					// The existence and size checks are in sendVideoMessage, which shows a toast
					// on failure.
					sendVideoMessage(path);
				}
			}
			break;
			default:
				break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Item id 1 is the copy entry added in onCreateContextMenu; the first text element of the
		// message is copied and the loop then stops.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		ChatMessageItem clickedItem = messages.get(menuInfo.position);
		switch (item.getItemId()) {
			case 1:
				try {
					for (long i = 0; i < clickedItem.getMessage().getElementCount(); ++i) {
						TIMElem elem = clickedItem.getMessage().getElement((int)i);

						if (elem instanceof TIMTextElem) {
							String text = ((TIMTextElem) elem).getText();
							ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
							ClipData clip = ClipData.newPlainText("text", text);
							clipboard.setPrimaryClip(clip);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
		// super is still called after handling, so its return value decides whether the event
		// counts as consumed.
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	                                ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo itemInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		ChatMessageItem item = messages.get(itemInfo.position);

		// Only plain text rows get the copy entry with id 1, which onContextItemSelected looks
		// for.
		if (item instanceof PlainTextMessageItem) {
			menu.add(0, 1, 0, getString(R.string.copy));
		}
	}

	/**
	 * Given to each ListMessageItem built for event 8132; choosing an entry calls the service with
	 * that type.
	 */
	private ListMessageItem.MessageCallback messageCallback = new ListMessageItem.MessageCallback() {
		@Override
		public void onSelected(String type) {
			callService(type);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending avatar messages so handleMessage cannot run after the activity is gone.
		avatarHandler.removeCallbacksAndMessages(null);
		if (peerAvatar != null) {
			peerAvatar.recycle();
			peerAvatar = null;
		}
		EventBus.getDefault().unregister(this);
		Application.onForegroundChanged(false);
	}

	/**
	 * Delivered on the main thread, so the adapter can be updated directly. Event 8132 carries a
	 * RobotInfo list under "list": an empty list calls the service with type WeBack, and a
	 * non-empty one adds a choice row. Other codes and a missing list are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventBean b){
		if (8132 == b.getWhat()) {
			List<RobotInfo> superLinkBeen = b.getBundle().getParcelableArrayList("list");
			if (superLinkBeen != null) {
				if (superLinkBeen.size() == 0) {
					callService("WeBack");
				} else {
					messages.add(new ListMessageItem("", superLinkBeen, messageCallback));
					messageAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In an active conversation the back key shows the confirm dialog and is consumed there.
		// Otherwise the key goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (chatHelper != null && !TextUtils.isEmpty(peerIdentifier)) {
				confirmLeave();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onServiceRequested() {
		// serviceRequested blocks repeats until startChatWith or a failed cloud request clears it;
		// input is disabled here and is enabled again by startChatWith.
		if (!serviceRequested && statusHelper.isAutoReplyEnabled()) {
			serviceRequested = true;
			inputPanel.setEnable(false);
			startServiceCall();
		}
	}

	/**
	 * Fills the bar and posts EventBean 8131; this activity does not handle 8131 itself and reacts
	 * only to 8132.
	 */
	public void startServiceCall() {
		progressBar.setSchedule(100);
		EventBus.getDefault().post(new EventBean(8131));
	}

	// 联系客服
	private void callService(String type) {
		// The title and a local notice row are set before the request runs on TaskExecutor.
		// Success changes nothing here, and failure only clears serviceRequested so that
		// onServiceRequested can start another call.
		titleView.setTitle(R.string.call_service);
		addLinkMessage(getResources().getString(R.string.calling_service), null);
		TaskExecutor.execute(new RequestTask<BaseLambdaResponse>() {
			@Override
			public void onSuccess(ResponseBean<BaseLambdaResponse> response) {
			}

			@Override
			public void onFail(ResponseBean<BaseLambdaResponse> response) {
				serviceRequested = false;
			}

			@Override
			public ResponseBean<BaseLambdaResponse> sendRequest() {
				//提交呼叫客服的问题请求
				QuestionRequest request = new QuestionRequest();
				request.setIdentifier(userIdentifier);
				request.setSubType(type);
				request.setRegion(CloudApi.getRegion());
				request.setSourceLanguageCode(AppInfo.getLanguageCode());
				request.setUser_App("Grit");
				return CloudApi.askCustomerService(request);
			}
		});
	}

	private void sendFileMessage(String path) {
		if (path == null) return;
		File file = new File(path);
		if (file.exists()) {
			if (file.length() > 10 * 1024 * 1024) {
				Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
			} else {
				ChatMessageItem item = new FileMessageItem(path);
				chatHelper.sendMessage(item.getMessage());
			}
		} else {
			Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Checks that the file exists and is at most 10 MiB, showing a toast otherwise; its only
	 * caller has already checked chatHelper.
	 */
	private void sendVideoMessage(String path) {
		File file = new File(path);
		if (file.exists()) {
			if (file.length() > 10 * 1024 * 1024) {
				Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
			} else {
				ChatMessageItem item = new VideoMessageItem(path);
				chatHelper.sendMessage(item.getMessage());
			}
		} else {
			Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void pickImage() {
		// Not blocked in auto reply mode, but onActivityResult drops the result while chatHelper
		// is null.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_IMAGE);
	}

	@Override
	public void pickFile() {
		// Files can't be sent while auto reply is on.
		if (statusHelper.isAutoReplyEnabled()) return;

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");//设置类型，这里代表所有的格式都可以上传
		startActivityForResult(intent, REQUEST_FILE);
	}

	@Override
	public void pickVideo(String path) {
		if (statusHelper.isAutoReplyEnabled()) return;

		// A picker opens only when path is null; a non-null path does nothing here.
		if (null == path) {
			Intent intent = new Intent();
			// ACTION_OPEN_DOCUMENT exists only from API 19, so older systems use
			// ACTION_GET_CONTENT; CATEGORY_OPENABLE limits results to items that can be opened as
			// streams.
			if (Build.VERSION.SDK_INT < 19) {
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.setType("video/*");
			} else {
				intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("video/*");
			}
			startActivityForResult(intent, REQUEST_VIDEO);
		}
	}

	@Override
	public void appendMessage(TIMMessage message) {
		// A null message only refreshes the list.
		if (message == null) {
			messageAdapter.notifyDataSetChanged();
			return;
		}
		//补充基础消息里面的时间
		ChatMessageItem item = MessageFactory.create(message);
		// MessageFactory returns null for messages it can't wrap, and those are dropped.
		if (item == null)
			return;
		// Custom messages are never added; the TYPING case only breaks.
		if (item instanceof CustomMessageItem) {
			CustomMessageItem.StatusType status = ((CustomMessageItem) item).getStatusType();
			switch (status) {
				case TYPING:
					break;
			}
		} else {
			// The time label is computed against the message that was last before this one, or
			// null when the list is empty.
			if (messages.size() == 0) {
				item.updateShowTime(null);
			} else {
				item.updateShowTime(messages.get(messages.size() - 1).getMessage());
			}
			messages.add(item);
			messageAdapter.notifyDataSetChanged();
			// Scrolls to the new last row.
			listView.setSelection(messageAdapter.getCount() - 1);
		}
	}

	@Override
	public void prependMessages(List<TIMMessage> message) {
		int getMessageNum = 0;
		// The list is treated as newest first. Each kept item goes to index 0 and is timed against
		// message i + 1, the next older one, and the last is timed against null. Example: [c, b,
		// a] gives rows a, b, c ahead of the old rows.
		for (int i = 0; i < message.size(); ++i) {
			ChatMessageItem item = MessageFactory.create(message.get(i));
			if (item == null || message.get(i).status() == TIMMessageStatus.HasDeleted)
				continue;
			if (item instanceof CustomMessageItem) {
				CustomMessageItem custom = (CustomMessageItem) item;
				if (custom.getStatusType() == CustomMessageItem.StatusType.TYPING
						|| custom.getStatusType() == CustomMessageItem.StatusType.INVALID)
					continue;
			}
			++getMessageNum;
			if (i != message.size() - 1) {
				item.updateShowTime(message.get(i + 1));
				messages.add(0, item);
			} else {
				item.updateShowTime(null);
				messages.add(0, item);
			}
		}
		messageAdapter.notifyDataSetChanged();
		// Selecting the count of inserted rows keeps the row that was on top in view; for example,
		// 5 new rows put the old first row at position 5.
		listView.setSelection(getMessageNum);
	}

	public void sendTextMessage(String text) {
		// Does nothing unless auto reply is on and text is non-empty; unlike sendInputText it
		// leaves the input field alone.
		if (statusHelper.isAutoReplyEnabled()) {
			if (!TextUtils.isEmpty(text)) {
				RichTextMessageItem item = new RichTextMessageItem(this, text, null, true);
				messages.add(item);
				messageAdapter.notifyDataSetChanged();
				statusHelper.onMessage(item);
			}
		}
	}

	@Override
	public void onHistoryLoaded() {

	}

	@Override
	public void onFriendAdded(TIMMessage message) {
		// Scans for the first SNS add-friend tip, takes its first changed identifier as the peer,
		// shows a connected notice and starts the chat; any other element is ignored.
		for (int i = 0; i < message.getElementCount(); ++i) {
			TIMElem element = message.getElement(i);
			if (element.getType() == TIMElemType.SNSTips) {
				TIMSNSSystemElem snsSystemElem = (TIMSNSSystemElem) element;
				if (snsSystemElem.getSubType() == TIMSNSSystemType.TIM_SNS_SYSTEM_ADD_FRIEND) {
					List<TIMSNSChangeInfo> infos = snsSystemElem.getChangeInfoList();
					peerIdentifier = infos.get(0).getIdentifier();
					addLinkMessage(getResources().getString(R.string.service_connected), null);
					startChatWith(peerIdentifier);
					return;
				}
			}
		}
	}

	/**
	 * Expects a ContactStruct in msg.obj and decodes its avatar bytes for the adapter; a message
	 * without avatar bytes is consumed with no effect.
	 */
	private Handler avatarHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			ContactStruct contactStruct = (ContactStruct) msg.obj;
			if (contactStruct != null && contactStruct.getmUserAvatar() != null) {
				peerAvatar = BitmapUtil.decodeBytes(contactStruct.getmUserAvatar());
				if (messageAdapter != null) {
					messageAdapter.setPeerAvatar(peerAvatar);
					messageAdapter.notifyDataSetChanged();
				}
			}
			return true;
		}
	});

	@Override
	public void refreshMessageStatus(TIMMessageLocator timMessageLocator) {
		// Every item is compared with the locator, and each match refreshes the whole list; the
		// loop does not stop at the first match.
		for (ChatMessageItem item : messages) {
			if (new TIMMessageExt(item.getMessage()).checkEquals(timMessageLocator)) {
				messageAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void clearMessages() {
		// The adapter is not notified here; the screen updates on the next notifyDataSetChanged.
		messages.clear();
	}

	private void startChatWith(String identifier) {
		// Each call builds and starts a new loader for a C2C conversation and moves the screen
		// from auto reply to a live chat: input enabled, title reset, bar full, robot mode off,
		// serviceRequested cleared.
		TIMConversation imConversation = TIMManager.getInstance().getConversation(
				TIMConversationType.C2C, identifier);
		chatHelper = new ChatHistoryLoader(this, imConversation);
		chatHelper.start();
		inputPanel.setEnable(true);

		titleView.setTitle(getString(R.string.mine_online));
		progressBar.setSchedule(100);
		statusHelper.stopAutoReply();
		inputPanel.setRobotChatting(false);

		serviceRequested = false;
	}

	@Override
	public void onNewMessage(TIMMessage message) {
		appendMessage(message);
	}

	@Override
	public void onSendFailed(int code, String desc, TIMMessage m) {
		// Items are matched by unique message id; only code 80001 attaches the chat_content_bad
		// text as an extra, and other codes just refresh.
		long msgId = m.getMsgUniqueId();
		//刷新消息列表
		for (ChatMessageItem msg : messages) {
			if (msg.getMessage().getMsgUniqueId() == msgId) {
				if (code == 80001) {
					msg.setExtra(getString(R.string.chat_content_bad));
					messageAdapter.notifyDataSetChanged();
				}
			}
		}
		messageAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateProgress(int schedule) {
		progressBar.setSchedule(schedule);
	}

	@Override
	public void onImLoginSuccess() {
		loadPeerFriend();
	}

	@Override
	public void onImLoginFailed() {
		// Input stays disabled; ImInitializer itself retries when the signature was refused.
	}

	@Override
	public void addLinkMessage(String text, @Nullable List<SuperLinkBean> superLinkBeans) {
		// The row is local only; it is never sent over IM and does not scroll the list.
		messages.add(new RichTextMessageItem(this, text, superLinkBeans, false));
		messageAdapter.notifyDataSetChanged();
	}
}
