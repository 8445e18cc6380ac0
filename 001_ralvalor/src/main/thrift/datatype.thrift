// Result types shared by the IM server's Thrift services (server side).
namespace java com.ralvalor.thrift.datatype

struct ResStr { 1: i32 res, 2: string value, 3: string ext }
struct ResInt { 1: i32 res, 2: i32 value, 3: string ext }
struct ResBool { 1: i32 res, 2: bool value, 3: string ext }
struct ResListStr { 1: i32 res, 2: list<string> value, 3: string ext }
struct ResLongListStr { 1: i32 res, 2: i64 valueLong, 3: list<string> valueList, 4: string ext }
struct ResMapStrStr { 1: i32 res, 2: map<string,string> value, 3: string ext }
