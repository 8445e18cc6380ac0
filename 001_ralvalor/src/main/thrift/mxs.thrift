// MXS, the account/device/group service the IM server asks (the calls MxsClient makes).
include "datatype.thrift"
include "mxsdatatype.thrift"
namespace java com.ralvalor.mx.mxs.thrift

service MXServer {
  list<mxsdatatype.DeviceInfo> getDeviceListByAccount(1: i64 logIndex, 2: string caller, 3: string account)
  mxsdatatype.ResultBean checkReceiverStatus(1: i64 logIndex, 2: string caller, 3: string fromAccount, 4: string toAccount)
  mxsdatatype.ResultBean checkSendPermission(1: i64 logIndex, 2: string caller, 3: string fromAccount, 4: string toAccount, 5: string appId, 6: string ext)
  mxsdatatype.GroupBean getGroupInfo(1: i64 logIndex, 2: string caller, 3: string fromAccount, 4: string groupId)
  mxsdatatype.GroupInfo getGroupInfoByGroupIdHaveAccount(1: i64 logIndex, 2: string caller, 3: string fromAccount, 4: string groupId)
  mxsdatatype.GroupBean getGroupInfoBySys(1: i64 logIndex, 2: string caller, 3: string groupId)
  mxsdatatype.RoamingConfigBean getRoamingConfig(1: i64 logIndex, 2: string caller, 3: string account, 4: string cardId)
  string echo(1: i64 logIndex, 2: string caller, 3: string srcStr)
  datatype.ResLongListStr getSubscribeAccounts(1: i64 logIndex, 2: string caller, 3: string appId, 4: string subscribeId, 5: i32 start, 6: i32 stop, 7: string ext)
  datatype.ResLongListStr getSubscribeDevices(1: i64 logIndex, 2: string caller, 3: string appId, 4: string subscribeId, 5: i32 start, 6: i32 stop, 7: string ext)
}