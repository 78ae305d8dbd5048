// 用 ProtocolActivity 的 DuanZiObject 填入应用名、公司名和客服 QQ
function fill(cls, value) {
    var list = document.getElementsByClassName(cls);
    for (var i = 0; i < list.length; i++) list[i].textContent = value;
}
if (window.DuanZiObject) {
    fill("app", DuanZiObject.getAppName());
    fill("company", DuanZiObject.getCompanyName());
    fill("qq", DuanZiObject.getKeFuQQ());
}
