/*
 * Declares the remote functions the app can call. With the AWS Mobile SDK lambda invoker, this
 * interface is handed to LambdaInvokerFactory to build a proxy, and each @LambdaFunction method
 * that sets no functionName is invoked under its own method name. On a call, the proxy serializes
 * the argument to JSON as the payload, waits for the function to finish and deserializes the reply
 * into the declared return type, so request and response classes must use the field names the
 * remote side expects. Each call blocks on the network, so callers keep it off the Android main
 * thread.
 */
package com.renvivan.model.lambda;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction;
import com.renvivan.model.lambdainfo.AutoResponseRequest;
import com.renvivan.model.lambdainfo.AutoResponseResult;
import com.renvivan.model.lambdainfo.BaseLambdaRequest;
import com.renvivan.model.lambdainfo.BaseLambdaResponse;
import com.renvivan.model.lambdainfo.BaseRequest;
import com.renvivan.model.lambdainfo.BaseRequestQueryBean;
import com.renvivan.model.lambdainfo.ChangePassword;
import com.renvivan.model.lambdainfo.CheckVersionResponse;
import com.renvivan.model.lambdainfo.GetSigResult;
import com.renvivan.model.lambdainfo.NickNameResponse;
import com.renvivan.model.lambdainfo.QuestionRequest;
import com.renvivan.model.lambdainfo.RequestAddAuto;
import com.renvivan.model.lambdainfo.RequestAddCountdown;
import com.renvivan.model.lambdainfo.RequestAddFamily;
import com.renvivan.model.lambdainfo.RequestAddNewRoom;
import com.renvivan.model.lambdainfo.RequestAddScreen;
import com.renvivan.model.lambdainfo.RequestAddThingByRoom;
import com.renvivan.model.lambdainfo.RequestAllScene;
import com.renvivan.model.lambdainfo.RequestAllThing;
import com.renvivan.model.lambdainfo.RequestAutoInfo;
import com.renvivan.model.lambdainfo.RequestCountDownDetail;
import com.renvivan.model.lambdainfo.RequestDeleteAuto;
import com.renvivan.model.lambdainfo.RequestDeleteContact;
import com.renvivan.model.lambdainfo.RequestDeleteCountdown;
import com.renvivan.model.lambdainfo.RequestDeleteFamily;
import com.renvivan.model.lambdainfo.RequestDeleteMessage;
import com.renvivan.model.lambdainfo.RequestDeleteRoom;
import com.renvivan.model.lambdainfo.RequestDeleteScene;
import com.renvivan.model.lambdainfo.RequestDeleteThing;
import com.renvivan.model.lambdainfo.RequestExecuteScene;
import com.renvivan.model.lambdainfo.RequestFamilyAuto;
import com.renvivan.model.lambdainfo.RequestGetLatestVersion;
import com.renvivan.model.lambdainfo.RequestQueryRoom;
import com.renvivan.model.lambdainfo.RequestRoomDevice;
import com.renvivan.model.lambdainfo.RequestSceneDetail;
import com.renvivan.model.lambdainfo.RequestShareThing;
import com.renvivan.model.lambdainfo.RequestSubmitIdentity;
import com.renvivan.model.lambdainfo.RequestThingContact;
import com.renvivan.model.lambdainfo.RequestThingMove;
import com.renvivan.model.lambdainfo.RequestUpVersion;
import com.renvivan.model.lambdainfo.RequestUpVersionV3;
import com.renvivan.model.lambdainfo.RequestUpdateAutoInfo;
import com.renvivan.model.lambdainfo.RequestUpdateCountdown;
import com.renvivan.model.lambdainfo.RequestUpdateFamily;
import com.renvivan.model.lambdainfo.RequestUpdateRoom;
import com.renvivan.model.lambdainfo.RequestUpdateScreen;
import com.renvivan.model.lambdainfo.RequestUpdateThing;
import com.renvivan.model.lambdainfo.ResponseAllScene;
import com.renvivan.model.lambdainfo.ResponseAllThing;
import com.renvivan.model.lambdainfo.ResponseAutoInfo;
import com.renvivan.model.lambdainfo.ResponseCommonlyUsed;
import com.renvivan.model.lambdainfo.ResponseCountDownDetail;
import com.renvivan.model.lambdainfo.ResponseFamilyAuto;
import com.renvivan.model.lambdainfo.ResponseQueryContact;
import com.renvivan.model.lambdainfo.ResponseQueryCountDown;
import com.renvivan.model.lambdainfo.ResponseQueryFamily;
import com.renvivan.model.lambdainfo.ResponseQueryMessage;
import com.renvivan.model.lambdainfo.ResponseQueryRoom;
import com.renvivan.model.lambdainfo.ResponseRoomDevices;
import com.renvivan.model.lambdainfo.ResponseSceneDetail;
import com.renvivan.model.lambdainfo.ResponseUpVersion;
import com.renvivan.model.lambdainfo.ResponseUpVersionV3;
import com.renvivan.model.lambdainfo.ResultGetLatestVersion;
import com.renvivan.model.lambdainfo.UpVersionRequestInfo;
import com.renvivan.model.lambdainfo.UpdateNickNameRequest;

public interface LambdaFunctionInterface {
    /**
     * Renaming any method here changes which remote function it reaches, because the method name
     * is the function name; the unusual Java naming style follows from that.
     */
    @LambdaFunction
    BaseLambdaResponse Version_4_Data_Sync(BaseLambdaRequest mBaseLambdaRequest);

    /**
     * This method and the next take the same QuestionRequest type but call different functions and
     * decode different reply types, so the method chosen, not the argument, decides which function
     * runs.
     */
    @LambdaFunction
    BaseLambdaResponse WeBack_User_CS_Question(QuestionRequest questionRequest);

    @LambdaFunction
    GetSigResult WeBack_Get_User_Sig(QuestionRequest questionRequest);

    @LambdaFunction
    AutoResponseResult WeBack_Customer_Service_Auto_Response(AutoResponseRequest autoResponseRequest);


    @LambdaFunction
    ResultGetLatestVersion Grit_App_Get_Latest_Version(RequestGetLatestVersion requestGetLatestVersion);

    /**
     * The first two detection methods share RequestUpVersion and ResponseUpVersion and differ only
     * in the function they call, while V3 and V4 each use their own request and response classes;
     * choosing a version means building that version's request type.
     */
    @LambdaFunction
    ResponseUpVersion Grit_Thing_Upgrade_Version_Detection(RequestUpVersion requestUpVersion);

    @LambdaFunction
    ResponseUpVersion Grit_Thing_Upgrade_Version_Detection_V2(RequestUpVersion requestUpVersion);

    @LambdaFunction
    ResponseUpVersionV3 Grit_Thing_Upgrade_Version_Detection_V3(RequestUpVersionV3 requestUpVersionV3);

    @LambdaFunction
    CheckVersionResponse Grit_Thing_Upgrade_Version_Detection_V4(UpVersionRequestInfo upVersionRequestInfo);

    /**
     * BaseLambdaRequest is the argument for several calls, including data sync, both family
     * queries and the message query, so a field added to it is sent in every one of those
     * payloads.
     */
    @LambdaFunction
    ResponseCommonlyUsed Grit_User_Query_Family_CommonlyUsed(BaseLambdaRequest baseFamilyRequestBean);

    @LambdaFunction
    ResponseQueryFamily Grit_User_Query_Family(BaseLambdaRequest baseFamilyRequestBean);

    /**
     * Add, update and delete calls decode their reply only into the shared BaseLambdaResponse, so
     * their result holds no more than that type declares.
     */
    @LambdaFunction
    BaseLambdaResponse Grit_User_Add_Family(RequestAddFamily requestAddFamily);

    @LambdaFunction
    BaseLambdaResponse Grit_User_Delete_Family(RequestDeleteFamily requestDeleteFamily);

    @LambdaFunction
    BaseLambdaResponse Grit_User_Update_FamilyInfo(RequestUpdateFamily requestUpdateFamilyInfo);

    /*
    Room
    */
    @LambdaFunction
    BaseLambdaResponse Grit_User_Add_Room_By_Family(RequestAddNewRoom requestAddNewRoom);

    /**
     * Each query call has its own response class, such as ResponseQueryRoom here, and the reply is
     * read only through that class's fields.
     */
    @LambdaFunction
    ResponseQueryRoom Grit_User_Query_Room_By_Family(RequestQueryRoom requestQueryRoom);

    @LambdaFunction
    BaseLambdaResponse Grit_User_Update_RoomInfo_By_Family(RequestUpdateRoom requestUpdateRoom);

    @LambdaFunction
    BaseLambdaResponse Grit_User_Delete_Room_By_Family(RequestDeleteRoom requestDeleteRoom);

    /*
    Thing
    */

    @LambdaFunction
    BaseLambdaResponse Grit_User_Add_Thing_By_Room(RequestAddThingByRoom requestAddRoom);

    @LambdaFunction
    ResponseRoomDevices Grit_User_Query_Thing_By_Room(RequestRoomDevice requestRoomDevice);

    @LambdaFunction
    BaseLambdaResponse Grit_User_Update_ThingInfo_By_Room(RequestUpdateThing requestUpdateThing);

    @LambdaFunction
    BaseLambdaResponse Grit_User_Delete_Thing_By_Room(RequestDeleteThing requestDeleteThing);

    @LambdaFunction
    BaseLambdaResponse Grit_User_Delete_Thing_Message(RequestDeleteMessage requestDeleteMessage);

    @LambdaFunction
    ResponseAllThing Grit_User_Query_All_Thing_By_Family(RequestAllThing requestAllThing);

    @LambdaFunction
    BaseLambdaResponse Grit_User_Update_Thing_Room_For_Thing(RequestThingMove requestThingMove);

    /**
     * Admin calls go through the same proxy and invocation path as user calls; only the function
     * name and the request and response types differ.
     */
    @LambdaFunction
    BaseLambdaResponse Grit_Admin_Share_Thing(RequestShareThing requestShareThing);

    @LambdaFunction
    ResponseQueryContact Grit_Admin_Query_Thing_Contact(RequestThingContact requestThingContact);

    @LambdaFunction
    BaseLambdaResponse Grit_Admin_Delete_Thing_Contact(RequestDeleteContact requestDeleteContact);


    /*
    Screen
     */

    @LambdaFunction
    BaseLambdaResponse Grit_User_Add_Scene_By_Family(RequestAddScreen requestAddScreen);

    /**
     * The scene methods use request types whose names say Screen while the function names say
     * Scene; only the method name decides which function is called.
     */
    @LambdaFunction
    ResponseAllScene Grit_User_Query_Scene_By_Family(RequestAllScene requestAllScene);

    @LambdaFunction
    BaseLambdaResponse Grit_User_Update_SceneInfo_By_SceneId(RequestUpdateScreen requestUpdateScreen);

    @LambdaFunction
    BaseLambdaResponse Grit_User_Execute_Scene_By_SceneId(RequestExecuteScene requestExecuteScene);

    @LambdaFunction
    BaseLambdaResponse Grit_User_Delete_Scene_By_SceneId(RequestDeleteScene requestDeleteScene);

    @LambdaFunction
    ResponseSceneDetail Grit_User_Query_SceneInfo_By_SceneId(RequestSceneDetail requestSceneDetail);

    @LambdaFunction
    BaseLambdaResponse Grit_User_Add_Auto_By_Family(RequestAddAuto requestAddAuto);

    @LambdaFunction
    ResponseFamilyAuto Grit_User_Query_Auto_By_Family(RequestFamilyAuto requestAllAuto);

    @LambdaFunction
    BaseLambdaResponse Grit_User_Update_AutoInfo_By_AutoId(RequestUpdateAutoInfo requestUpdateAutoInfo);

    @LambdaFunction
    BaseLambdaResponse Grit_User_Delete_Auto_By_AutoId(RequestDeleteAuto requestDeleteAuto);

    @LambdaFunction
    ResponseAutoInfo Grit_User_Query_AutoInfo_By_AutoId(RequestAutoInfo autoInfo);


    //Countdown

    @LambdaFunction
    BaseLambdaResponse Grit_User_Add_Countdown_By_Family(RequestAddCountdown requestAddCountdown);

    /**
     * Unlike the other countdown calls, the query takes BaseRequestQueryBean, so its payload is
     * built from that class's fields rather than a countdown-specific request.
     */
    @LambdaFunction
    ResponseQueryCountDown Grit_User_Query_Countdown_By_Family(BaseRequestQueryBean baseFamilyRequestBean);

    @LambdaFunction
    BaseLambdaResponse Grit_User_Update_CountdownInfo_By_AutoId(RequestUpdateCountdown requestUpdateCountdown);

    @LambdaFunction
    BaseLambdaResponse Grit_User_Delete_Countdown_By_AutoId(RequestDeleteCountdown requestDeleteCountdown);

    @LambdaFunction
    ResponseCountDownDetail Grit_User_Query_CountdownInfo_By_AutoId(RequestCountDownDetail autoInfo);

    /*
    Change Password
    */

    @LambdaFunction
    BaseLambdaResponse Grit_User_Change_Password(ChangePassword changePassword);

    /**
     * The message query reuses BaseLambdaRequest, the data sync argument type, while deleting
     * messages uses its own RequestDeleteMessage.
     */
    @LambdaFunction
    ResponseQueryMessage Grit_User_Query_Thing_Message(BaseLambdaRequest baseLambdaRequest);

    @LambdaFunction
    BaseLambdaResponse Grit_User_Submit_IdentityId_Info(RequestSubmitIdentity requestSubmitIdentity);

    @LambdaFunction
    BaseLambdaResponse Grit_User_Update_Nickname(UpdateNickNameRequest updateNickNameRequest);

    /**
     * The nickname read takes BaseRequest, a different base type from BaseLambdaRequest, while the
     * update takes UpdateNickNameRequest, so the two nickname calls share no payload class.
     */
    @LambdaFunction
    NickNameResponse Grit_User_Query_Nickname(BaseRequest baseRequest);
}
