// The IM server's Thrift service, generated for the client library.
include "datatype.thrift"
namespace java com.ralvalor.imserverclient.start

service IMService {
  datatype.ResListStr getMsg(1: i64 logIndex, 2: string caller, 3: string user, 4: string startId, 5: i32 quantity, 6: string condition, 7: string ext)
  datatype.ResStr getMsgNew(1: i64 logIndex, 2: string caller, 3: string user, 4: string startId, 5: i32 quantity, 6: string condition, 7: string ext)
  datatype.ResStr login(1: i64 logIndex, 2: string caller, 3: string info, 4: string ext)
  datatype.ResStr logout(1: i64 logIndex, 2: string caller, 3: string info, 4: string ext)
  datatype.ResLongListStr sendMsg(1: i64 logIndex, 2: string caller, 3: string msg, 4: string dstUser, 5: i32 sendMode, 6: string ext)
  datatype.ResLongListStr sendMsgNew(1: i64 logIndex, 2: string caller, 3: string msg, 4: string dstUser, 5: i32 sendMode, 6: i64 flagId, 7: string ext)
  datatype.ResListStr expelMsg(1: i64 logIndex, 2: string caller, 3: string user, 4: i32 statKeepLen, 5: i32 lowerLimit)
  datatype.ResInt delMsg(1: i64 logIndex, 2: string caller, 3: string user, 4: string startId, 5: i32 quantity)
  datatype.ResStr updateMsgsStat(1: i64 logIndex, 2: string caller, 3: string params, 4: i64 flagId, 5: string ext)
  datatype.ResStr echo(1: i64 logIndex, 2: string caller, 3: string srcStr)
}
