/*
 * Chat entry built locally from text and a list of link beans rather than received from the SDK;
 * the constructor wraps the text in a new TIMMessage with one text element. bindView renders that
 * message into a single TextView. Unless the item is plain, buildRichText appends each link key on
 * its own line as an underlined clickable span. A click on a span opens a URL, asks the hosting
 * GroupChatActivity for service, or sends the key as a message. Non-plain items are placed on the
 * left by the base class, and the status indicators are always shown as sent.
 */
package com.renvivan.groupchat.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;
import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.groupchat.ChatMessageAdapter;
import com.renvivan.groupchat.GroupChatActivity;
import com.renvivan.model.lambdainfo.SuperLinkBean;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 关联消息
 */
public class RichTextMessageItem extends ChatMessageItem {
    /**
     * Host context kept from the constructor; the CS and KeyWord link actions only act when it is
     * a GroupChatActivity.
     */
    private Context context;
    private List<SuperLinkBean> links;
    /**
     * When true, only the text is rendered and the links are ignored; ChatMessageItem.showOnLeft
     * also reads it to pick the bubble side.
     */
    private boolean plain = false;
    private String text;

    public RichTextMessageItem(Context context, String text, List<SuperLinkBean> links, boolean plain) {
        this.context = context;
        this.plain = plain;
        this.text = text;
        this.links = links;
        // A fresh message holding only the given text; the links are kept in the field and never
        // put into the message.
        message = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(text);
        message.addElement(textElem);
    }

    @Override
    public String getSummary() {
        // A revoked message summarizes as the revoke notice.
        String text = getRevokeText();
        if (text != null) {
            return text;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            switch (message.getElement(i).getType()) {
                case Text:
                    result.append(((TIMTextElem) message.getElement(i)).getText());
                    break;
                case Face:
                    // Face elements add their data bytes decoded as UTF-8, and null data adds
                    // nothing; other element types add nothing to the summary.
                    byte[] catData = ((TIMFaceElem) message.getElement(i)).getData();
                    if (catData != null) {
                        String name = new String(catData, Charset.forName("UTF-8"));
                        result.append(name);
                    }
                default:
                    break;
            }
        }
        return result.toString();
    }

    public String getText() {
        return text;
    }

    public boolean isPlain() {
        return plain;
    }

    /**
     * Copies the spans into a list ordered by their start offsets in s.
     */
    private List<ImageSpan> sortSpansByStart(Editable s, ImageSpan[] spans) {
        List<ImageSpan> spanList = new ArrayList<>();
        for (ImageSpan span : spans) {
            spanList.add(span);
        }
        Collections.sort(spanList, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan o1, ImageSpan o2) {
                return s.getSpanStart(o1) - s.getSpanStart(o2);
            }
        });

        return spanList;
    }

    /**
     * Counts the characters of the decimal form, so a minus sign counts: 120 gives 3, and -5 gives
     * 2.
     */
    private static int digitCount(int input) {
        String number = String.valueOf(input);
        return number.length();
    }

    /**
     * Only text elements produce output, and the link block is appended after every text element.
     */
    private SpannableStringBuilder buildRichText(List<TIMElem> selem, Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int j = 0; j < selem.size(); j++) {
            switch (selem.get(j).getType()) {
                case Text:
                    builder.append(((TIMTextElem) selem.get(j)).getText());
                    if (!plain) {
                        if (links != null && links.size() > 0) {
                            // The separating newline depends only on the first link's key; if that
                            // key is empty, no newline precedes the later keys.
                            if (!TextUtils.isEmpty(links.get(0).getKey())) {
                                builder.append("\n");
                            }
                            for (int i = 0; i < links.size(); i++) {
                                SuperLinkBean bean = links.get(i);
                                String text = bean.getKey();
                                String type = bean.getType();
                                String value = bean.getValue();
                                if (!TextUtils.isEmpty(text)) {
                                    // Positions are taken before appending, so the span covers
                                    // just the key. After text "Hi" and the newline the length is
                                    // 3, so key "A" spans 3 to 4; its trailing newline then makes
                                    // the next key "Help" span 5 to 9.
                                    int start = builder.length();
                                    int end = builder.length() + text.length();
                                    //设置可点击文字
                                    ClickableSpan clickableSpan = new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                            try {
                                                // Unknown types do nothing. Any exception from a
                                                // handler, such as no activity able to view the URL,
                                                // is printed and dropped.
                                                switch (type) {
                                                    case "Url":
                                                        Intent intent = new Intent();
                                                        intent.setAction(Intent.ACTION_VIEW);
                                                        Uri content_url = Uri.parse(value);
                                                        intent.setData(content_url);
                                                        // Uses the context passed to bindView, while the CS
                                                        // and KeyWord actions use the constructor's context.
                                                        context.startActivity(intent);
                                                        break;
                                                    case "CS":
                                                        if (RichTextMessageItem.this.context instanceof GroupChatActivity) {
                                                            ((GroupChatActivity) RichTextMessageItem.this.context).onServiceRequested();
                                                        }
                                                        break;
                                                    case "KeyWord":
                                                        // Sends the link's key text as a chat message.
                                                        if (RichTextMessageItem.this.context instanceof GroupChatActivity) {
                                                            ((GroupChatActivity) RichTextMessageItem.this.context).sendTextMessage(text);
                                                        }
                                                        break;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            // Links are drawn in R.color.t_text and underlined.
                                            ds.setColor(context.getResources().getColor(R.color.t_text));
                                            ds.setUnderlineText(true);
                                        }
                                    };
                                    builder.append(text);
                                    // A newline follows every entry except the last, keeping one
                                    // key per line.
                                    if (i + 1 < links.size()) {
                                        builder.append("\n");
                                    }
                                    // The span is set after the key and newline are appended, but
                                    // start and end were fixed earlier, so the newline stays
                                    // outside it; EXCLUSIVE_EXCLUSIVE keeps later insertions at
                                    // either edge out of the span.
                                    builder.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return builder;
    }

    @Override
    public void bindView(ChatMessageAdapter.MessageViewHolder holder, Context context) {
        // Clears whatever a recycled holder still shows before the revoke check, so a revoked item
        // leaves an empty container.
        clearContent(holder);
        if (bindRevoked(holder)) return;

        TextView txt_content = new TextView(Application.getAppContext());
        txt_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txt_content.setTextColor(Application.getAppContext().getResources().getColor(R.color.black));
        List<TIMElem> elems = new ArrayList<>();
        boolean hasText = false;
        for (int i = 0; i < message.getElementCount(); i++) {
            elems.add(message.getElement(i));
            if (message.getElement(i).getType() == TIMElemType.Text) {
                hasText = true;
            }
        }
        SpannableStringBuilder builder = buildRichText(elems, context);
        // Without any text element the builder is empty, so a single space is inserted and the
        // view never gets empty text.
        if (!hasText) {
            builder.insert(0, " ");
        }

        // Needed for taps on a ClickableSpan to reach its onClick.
        txt_content.setMovementMethod(LinkMovementMethod.getInstance());
        txt_content.setText(builder);

        bindLayout(holder).addView(txt_content);

        // Forces the sent look, so this locally built message never shows the sending or failure
        // indicators.
        updateStatusViews(holder, TIMMessageStatus.SendSucc);
    }

    /**
     * Holds nothing that needs releasing.
     */
    @Override
    public void release() {
    }
}
