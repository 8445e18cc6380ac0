// Types of MXS, the account/device/group service the IM server asks.
namespace java com.ralvalor.mx.mxs.thrift.datatype

struct DeviceInfo { 1: string cardId, 2: i32 state }
struct ResultBean { 1: i32 code, 2: string message }
struct GroupBean { 1: i32 code, 2: string message, 3: map<string, list<DeviceInfo>> members }
struct GroupInfo { 1: i32 code, 2: string message, 3: list<string> accounts, 4: list<string> cardIds }
struct RoamingConfigBean { 1: i32 code, 2: string message }
