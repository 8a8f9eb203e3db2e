/*
 * Turns each raw websocket frame from a live room into a typed message object. The frame is read
 * twice: first as a LiveMessageHeader to get its numeric type p, then again as the concrete class
 * that a switch on p selects. For image, picture, best-bet and sender-avatar fields, short values
 * are expanded into full strings by looking up a template in the map given to attach and putting
 * the value in place of "$". attach must therefore store the map before parseMessage meets any of
 * those messages, because the map is read without a null check. The class also decides which
 * header messages may be ignored and builds the heartbeat frame.
 */
package qsbk.app.live.parser;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppController;
import qsbk.app.core.utils.websocket.WebSocketHandler;
import qsbk.app.live.model.BestBetItem;
import qsbk.app.live.model.BestBetMessage;
import qsbk.app.live.model.GameBetInfoMessage;
import qsbk.app.live.model.GameMessageFactory;
import qsbk.app.live.model.ImageMessageContent;
import qsbk.app.live.model.LiveAdMessage;
import qsbk.app.live.model.LiveAnnouncementMessage;
import qsbk.app.live.model.LiveBroadcastMessage;
import qsbk.app.live.model.LiveChatMessage;
import qsbk.app.live.model.LiveCouponMessage;
import qsbk.app.live.model.LiveDefaultMessage;
import qsbk.app.live.model.LiveEmojiMessage;
import qsbk.app.live.model.LiveEventMessage;
import qsbk.app.live.model.LiveFollowMessage;
import qsbk.app.live.model.LiveGiftMessage;
import qsbk.app.live.model.LiveImageMessage;
import qsbk.app.live.model.LiveLotteryMessage;
import qsbk.app.live.model.LiveMessageHeader;
import qsbk.app.live.model.LiveMuteMessage;
import qsbk.app.live.model.LivePictureMessage;
import qsbk.app.live.model.LiveQuizMessage;
import qsbk.app.live.model.LiveRankMessage;
import qsbk.app.live.model.LiveRedPacketMessage;
import qsbk.app.live.model.LiveRoomMessage;
import qsbk.app.live.model.LiveShareMessage;
import qsbk.app.live.model.LiveSpeakerMessage;
import qsbk.app.live.model.LiveSystemNoticeMessage;
import qsbk.app.live.model.LiveTextMessage;
import qsbk.app.live.model.LiveUserJoinMessage;
import qsbk.app.live.model.LiveVoteMessage;
import qsbk.app.live.model.PictureMessageContent;

/**
 * Fills the base handler's hooks: tag, frame parsing, ignore filtering and heartbeat creation.
 */
public class LiveMessageParser extends WebSocketHandler {

    /**
     * Keys are the template keys carried in messages (g.t, picture t, avatar template keys), and
     * values are templates containing "$". The field holds the caller's map itself, so later
     * changes to that map show up in parsing.
     */
    protected Map<String, String> mImageTemplateMap;

    /**
     * Returns a new parser with no activity or template map yet, so attach must follow before
     * parsing.
     */
    public static LiveMessageParser create() {
        return new LiveMessageParser();
    }

    /**
     * The activity goes to the base handler and the template map is kept here. Calling attach
     * again replaces the map used by every later parse.
     */
    public void attach(BaseActivity activity, Map<String, String> imageTemplateMap) {
        super.attach(activity);
        this.mImageTemplateMap = imageTemplateMap;
    }

    @Override
    public void connect(String url) {
        super.connect(url);
    }

    @Override
    protected String getTag() {
        return "live";
    }

    // Image templates contain "$", which is replaced by the image value sent in the message.
    @Override
    protected Object parseMessage(byte[] textMessage) {
        GameMessageFactory message = null;
        // This first pass reads only the header to learn p, and each case below parses the same
        // bytes again into its full class. If the header is null, the method returns null.
        LiveMessageHeader headerMsg = mObjectMapper.readValue(textMessage, LiveMessageHeader.class);
        if (headerMsg != null) {
            // Types not listed fall to default and become LiveDefaultMessage. For example, p = 15
            // or p = 20 gives the same class as the listed cases 5, 7, 8 and so on.
            switch (headerMsg.p) {
                case 1:
                    message = mObjectMapper.readValue(textMessage, LiveTextMessage.class);
                    break;
                case 2:
                    message = mObjectMapper.readValue(textMessage, LiveGiftMessage.class);
                    break;
                case 3:
                    message = mObjectMapper.readValue(textMessage, LiveMuteMessage.class);
                    break;
                case 4:
                    message = mObjectMapper.readValue(textMessage, LiveBroadcastMessage.class);
                    break;
                case 5:
                case 7:
                case 8:
                case 12:
                case 17:
                case 18:
                case 23:
                case 25:
                case 27:
                case 28:
                    message = mObjectMapper.readValue(textMessage, LiveDefaultMessage.class);
                    break;
                case 6:
                case 56:
                    message = mObjectMapper.readValue(textMessage, LiveImageMessage.class);
                    // The cast relies on LiveImageMessage always carrying ImageMessageContent, and
                    // the same holds for case 29 below.
                    ImageMessageContent imageMsgContent = (ImageMessageContent) message.getLiveMessageContent();
                    // The lookup runs only when g.t is non-empty. Both m and a are expanded with
                    // the same template, and each only if present. For example, template
                    // "pre$post" with m "abc" gives "preabcpost". String.replace swaps every "$"
                    // in the template, not only the first one.
                    if (imageMsgContent != null && imageMsgContent.g != null && !TextUtils.isEmpty(imageMsgContent.g.t)) {
                        String template = mImageTemplateMap.get(imageMsgContent.g.t);
                        if (!TextUtils.isEmpty(template)) {
                            if (!TextUtils.isEmpty(imageMsgContent.g.m)) {
                                imageMsgContent.g.m = template.replace("$", imageMsgContent.g.m);
                            }
                            if (!TextUtils.isEmpty(imageMsgContent.g.a)) {
                                imageMsgContent.g.a = template.replace("$", imageMsgContent.g.a);
                            }
                        }
                    }
                    break;
                case 9:
                    message = mObjectMapper.readValue(textMessage, LiveRoomMessage.class);
                    break;
                case 10:
                    message = mObjectMapper.readValue(textMessage, LiveChatMessage.class);
                    break;
                case 11:
                    message = mObjectMapper.readValue(textMessage, LiveFollowMessage.class);
                    break;
                case 13:
                    message = mObjectMapper.readValue(textMessage, LiveShareMessage.class);
                    break;
                case 14:
                    message = mObjectMapper.readValue(textMessage, LiveEmojiMessage.class);
                    break;
                case 16:
                    message = mObjectMapper.readValue(textMessage, LiveAdMessage.class);
                    break;
                case 19:
                    message = mObjectMapper.readValue(textMessage, LiveRedPacketMessage.class);
                    break;
                case 21:
                case 51:
                    message = mObjectMapper.readValue(textMessage, LiveUserJoinMessage.class);
                    break;
                case 22:
                    message = mObjectMapper.readValue(textMessage, LiveSpeakerMessage.class);
                    break;
                case 24:
                    message = mObjectMapper.readValue(textMessage, LiveEventMessage.class);
                    break;
                case 29:
                    message = mObjectMapper.readValue(textMessage, LivePictureMessage.class);
                    // A picture is expanded only when both its template key t and its value p are
                    // non-empty. Otherwise p stays raw.
                    PictureMessageContent pictureContent = (PictureMessageContent) message.getLiveMessageContent();
                    if (pictureContent != null && !TextUtils.isEmpty(pictureContent.t) && !TextUtils.isEmpty(pictureContent.p)) {
                        String template = mImageTemplateMap.get(pictureContent.t);
                        if (!TextUtils.isEmpty(template) && !TextUtils.isEmpty(pictureContent.p)) {
                            pictureContent.p = template.replace("$", pictureContent.p);
                        }
                    }
                    break;
                case 41:
                    message = mObjectMapper.readValue(textMessage, LiveQuizMessage.class);
                    break;
                case 42:
                case 43:
                case 44:
                case 45:
                case 49:
                    message = mObjectMapper.readValue(textMessage, BestBetMessage.class);
                    // Each item in the result list is rewritten in place, so the returned message
                    // carries the expanded avatars. A null or empty list skips the loop.
                    List<BestBetItem> bestBets = ((BestBetMessage) message).getBestBetResult();
                    if (bestBets != null && bestBets.size() > 0) {
                        for (int i = 0; i < bestBets.size(); i++) {
                            BestBetItem bestBetItem = bestBets.get(i);
                            // Each bet item carries its own avatar template key. Items whose key
                            // has no template, or with no avatar, keep their raw avatar.
                            String template = mImageTemplateMap.get(bestBetItem.getAvatarTemplate());
                            if (!TextUtils.isEmpty(template) && !TextUtils.isEmpty(bestBetItem.getAvatar())) {
                                bestBetItem.setAvatar(template.replace("$", bestBetItem.getAvatar()));
                            }
                        }
                    }
                    break;
                case 46:
                case 47:
                case 48:
                    message = mObjectMapper.readValue(textMessage, GameBetInfoMessage.class);
                    break;
                case 52:
                case 53:
                    message = mObjectMapper.readValue(textMessage, LiveCouponMessage.class);
                    break;
                case 57:
                    message = mObjectMapper.readValue(textMessage, LiveRankMessage.class);
                    break;
                case 58:
                    message = mObjectMapper.readValue(textMessage, LiveVoteMessage.class);
                    break;
                case 59:
                    message = mObjectMapper.readValue(textMessage, LiveLotteryMessage.class);
                    break;
                case 86:
                case 87:
                case 88:
                    message = mObjectMapper.readValue(textMessage, LiveSystemNoticeMessage.class);
                    break;
                case 89:
                    message = mObjectMapper.readValue(textMessage, LiveAnnouncementMessage.class);
                    break;
                default:
                    message = mObjectMapper.readValue(textMessage, LiveDefaultMessage.class);
                    break;
            }

            // This runs after the switch for every message type, including the image, picture and
            // bet cases, so the sender avatar is expanded on its own. An empty avatar skips the
            // lookup entirely, and a missing template leaves the avatar raw.
            if (message != null && !TextUtils.isEmpty(message.getUserAvatar())) {
                String template = mImageTemplateMap.get(message.getUserAvatarTemplate());
                if (!TextUtils.isEmpty(template)) {
                    message.setUserAvatar(template.replace("$", message.getUserAvatar()));
                }
            }
        }

        // The result is null when the header could not be read. Otherwise it is the parsed object
        // of the chosen class, whose own content may be null.
        return message;
    }

    // Header messages are ignorable except for types 18, 1 and 12.
    @Override
    protected boolean isIgnorableMessage(Object msg) {
        // Header objects start as ignorable and are kept only for the three listed types. Anything
        // else, for example p = 2, stays ignorable.
        boolean ignorable = true;
        // The instanceof test also matches any subclass of LiveMessageHeader. Objects that are not
        // headers are left to the base handler's rule.
        if (msg instanceof LiveMessageHeader) {
            LiveMessageHeader liveMessage = (LiveMessageHeader) msg;
            if (liveMessage.p == 18
                    || liveMessage.p == 1
                    || liveMessage.p == 12) {
                ignorable = false;
            }
        } else {
            ignorable = super.isIgnorableMessage(msg);
        }
        return ignorable;
    }

    @Override
    protected Object createHeartBeatMessage() {
        // The heartbeat is built fresh on each call from the user origin that the app-wide user
        // info provider currently reports.
        return GameMessageFactory.createHeartBeatMessage(AppController.getInstance().getUserInfoProvider().getUserOrigin());
    }
}
