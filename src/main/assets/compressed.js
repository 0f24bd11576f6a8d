/* Injected by ECWebView into the store pages: ECSWV.addCSS adds the app's style sheet and signals cssReady; the page signals domReady once its document is parsed and tells the app it loaded. Lines are joined without breaks, so every statement ends with a semicolon. */
var ECSWV = window.ECSWV || {addCSS: function (css) {var style = document.createElement("style"); style.type = "text/css"; style.appendChild(document.createTextNode(css)); (document.head || document.documentElement).appendChild(style); window.location.href = "ecstorewebview://cssReady";}};
window.ECSWV = ECSWV;
if (document.readyState !== "loading") {window.location.href = "ecstorewebview://domReady";} else {document.addEventListener("DOMContentLoaded", function () {window.location.href = "ecstorewebview://domReady";});}
if (window.droid) {window.droid.onPageLoadedSuccess();}
