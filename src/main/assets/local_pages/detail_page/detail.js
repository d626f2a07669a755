// The script of the local article pages WebActivity loads (index.html for articles, duanzi.html
// for jokes and GIFs). The page is a file without a query: it asks the "App" bridge for the one
// WebActivity built, "#article?s=<address, encoded>&label=&topic=&gid=&api=<host of the app's own API>
// &fontsize=0|1|2[&mode=night]&wifi=0|1&src=tt|yk", fetches the article and its related items
// from api, and hands them back through the bridge.
var FONT_SIZES = [15, 17, 20];

function articleParams() {
    var query = App.getArticleUrl();
    var params = {};
    var pairs = query.substring(query.indexOf('?') + 1).split('&');
    for (var i = 0; i < pairs.length; i++) {
        var eq = pairs[i].indexOf('=');
        if (eq > 0) params[pairs[i].substring(0, eq)] = pairs[i].substring(eq + 1);
    }
    return params;
}

// The app's calls: ('fontsize', "[0|1|2]") and ('mode', '["night"]' or '[""]').
function YKSendMessage(name, args) {
    var value = JSON.parse(args)[0];
    if (name == 'fontsize') {
        document.body.style.fontSize = FONT_SIZES[value] + 'px';
    } else if (name == 'mode') {
        document.body.className = value == 'night' ? 'night' : '';
    }
}

function showArticle(info, params) {
    App.setNewsJson(JSON.stringify(info));
    App.setTitle(info.title);
    var title = document.getElementById('title');
    if (title) title.textContent = info.title;
    // Saving traffic off Wi-Fi: the article without its pictures.
    document.getElementById('content').innerHTML =
        params.wifi == '0' ? info.content.replace(/<img[^>]*>/g, '') : info.content;
    var related = [];
    for (var i = 0; info.similar_url && i < info.similar_url.length; i++) {
        related = related.concat(info.similar_url[i].url_info || []);
    }
    App.loadRelativeNews(JSON.stringify(related));
    App.onPageReady();
}

window.onload = function () {
    var params = articleParams();
    YKSendMessage('fontsize', '[' + (params.fontsize || 1) + ']');
    YKSendMessage('mode', '["' + (params.mode || '') + '"]');
    // s is already encoded; label, topic and src tell the app's own lists, not this request. An
    // item without an address (a top-news entry) is asked for by its gid.
    var request = new XMLHttpRequest();
    request.open('GET', 'http://' + params.api + '/v1/newsdetail?' + (params.s ? 'url=' + params.s : 'gid=' + params.gid));
    request.onload = function () {
        var info = null;
        try {
            info = JSON.parse(request.responseText).url_info;
        } catch (e) {
            // Not an answer of the API: shown as an error below.
        }
        if (request.status == 200 && info) {
            showArticle(info, params);
        } else {
            App.onPageError();
        }
    };
    request.onerror = function () {
        App.onPageError();
    };
    request.send();
};

// A link in the article opens in the app's web page screen.
document.addEventListener('click', function (event) {
    for (var node = event.target; node; node = node.parentNode) {
        if (node.tagName == 'A' && /^https?:/.test(node.href)) {
            event.preventDefault();
            App.openWebPage(node.textContent, node.href);
            return;
        }
    }
});
