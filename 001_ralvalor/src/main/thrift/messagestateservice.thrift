// MSS, the message state service the IM server asks (the calls MssClient makes).
include "datatype.thrift"
namespace java com.ralvalor.mss.thrift

service MessageStateService {
  datatype.ResStr echo(1: i64 logIndex, 2: string caller, 3: string srcStr)
  datatype.ResBool initMessageState(1: i64 logIndex, 2: string caller, 3: string groupId, 4: string messageId, 5: list<string> accountIds, 6: string ext)
}
