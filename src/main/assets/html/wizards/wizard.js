// Shared by the four design wizards. Submit asks the app for the quote hand-off
// (jsinterface.specialClick); online, the app then calls androidResponse(), which sends
// what was entered, a "Label: value" line each, joined by -line-break-.
function submitQuote() {
    jsinterface.specialClick();
    return false;
}

function androidResponse() {
    var fields = document.getElementsByTagName('input');
    var lines = ['Design: ' + document.title];
    for (var i = 0; i < fields.length; i++) {
        lines.push(fields[i].parentNode.textContent.trim() + ': ' + fields[i].value);
    }
    jsinterface.sendToAndroid(lines.join('-line-break-'));
}
